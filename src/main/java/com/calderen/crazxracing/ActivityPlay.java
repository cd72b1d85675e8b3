/*
 * Runs the game screen: it builds a renderer and a GL surface view, adds the view to the layout,
 * and sends every touch to the renderer. Pausing and resuming the activity pauses and resumes both
 * the GL view and the shared music player. Static fields hold state that other classes read or
 * set: the player and its prepared flag (set by MusicPreparedListener), the finishing flag, and
 * the trigger value with its flag. The static pause and resume helpers use mGLView, so onCreate
 * must have run first.
 */
package com.calderen.crazxracing;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ActivityPlay extends Activity
{
	public static Context stContext;
	public static Handler mHandler=new ActivityPlayHandler();
	public static MediaPlayer mp=null;
	public static boolean bMpPrepared=false;
	public static boolean bFinishing=false;
	public static int ValTrigger=-1;
	public static boolean bBackFromStartURL=false;

	private static GLSurfaceView mGLView;
	MyRenderer mRenderer;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		stContext=this;
		// The static value outlives an earlier instance, which set it true on Back.
		bFinishing=false;
		setContentView(R.layout.play);

		mRenderer=new MyRenderer(this);
		mGLView=new GLSurfaceView(this);
		mGLView.setRenderer(mRenderer);
		((ViewGroup)findViewById(R.id.mainLayout)).addView(mGLView);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		mRenderer.onTouchEvent(event);
		// Returning true consumes every touch.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			bFinishing=true;
			if(mp!=null)
			{
				// The player is released and nulled so that pauseGame and resumeGame skip it. The
				// prepared flag is cleared so a later player is not started before it is prepared.
				mp.release();
				mp=null;
				bMpPrepared=false;
			}
			setResult(DGandroidActivity.RESULT_PLAYEDSUCCESSFULLY);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		pauseGame();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		resumeGame();
	}

	public static void pauseGame()
	{
		mGLView.onPause();
		// isPlaying and pause are called only after preparation has finished.
		if(mp!=null && bMpPrepared && mp.isPlaying())
			mp.pause();
	}

	public static void resumeGame()
	{
		mGLView.onResume();
		// Playback restarts whenever the player is prepared, even if it was not playing before the
		// pause.
		if(mp!=null && bMpPrepared)
			mp.start();
	}

	public static String inputStreamToString(InputStream is) throws IOException
	{
		String line;
		StringBuilder total=new StringBuilder();
		BufferedReader rd=new BufferedReader(new InputStreamReader(is));
		// readLine drops line terminators and the lines are joined with nothing between them, so
		// "42\n" gives "42".
		while((line=rd.readLine())!=null)
			total.append(line);
		return total.toString();
	}
}
