/*
 * Marks the shared player as prepared and starts playback once preparation completes.
 */
package com.calderen.crazxracing;

import android.media.MediaPlayer;

class MusicPreparedListener implements MediaPlayer.OnPreparedListener
{
	public void onPrepared(MediaPlayer mp)
	{
		ActivityPlay.bMpPrepared=true;
		mp.start();
	}
}
