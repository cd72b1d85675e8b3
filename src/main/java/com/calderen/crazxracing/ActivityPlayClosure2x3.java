package com.calderen.crazxracing;

import android.media.MediaPlayer;

class ActivityPlayClosure2x3 implements MediaPlayer.OnPreparedListener
{
	ActivityPlayClosure2x3(ActivityPlayClosure2 handler)
	{
	}

	public void onPrepared(MediaPlayer mp)
	{
		ActivityPlay.bMpPrepared=true;
		mp.start();
	}
}
