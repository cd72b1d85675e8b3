/*
 * Plays a video full screen and hands control back to the game when it ends. onCreate reads the
 * "videoPath" intent extra and starts a VideoView with this activity as its completion and error
 * listener. Completion, a playback error and the back key each run the same exit sequence:
 * ActivityPlay.resumeGame, then the native AndroidEndOfVideo, then finish. Touches are swallowed.
 */
package com.calderen.crazxracing;

import android.app.Activity;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.VideoView;

public class ActivityMyMediaPlayerVideo extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener
{ 
  private VideoView            mPreview;
  private boolean              _active         = false;
  public  String               videoPath;

  /**
   * Implemented in the native library "DG"; the static block loads it when the class loads, before
   * any instance can call it.
   */
  public native void AndroidEndOfVideo();
  static {
    System.loadLibrary("DG");
  }

  @Override
  public void onCompletion(MediaPlayer mp)
  {
    _active = true;
    ActivityPlay.resumeGame();
    AndroidEndOfVideo();
    finish();
  }  

  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
  }

  /** Called when the activity is first created. */
  @Override
  public void onCreate(Bundle icicle)
  {
    super.onCreate(icicle);

    _active = false;

    setContentView(R.layout.videoview);

    mPreview = findViewById(R.id.surface_view);
    
    // The intent must carry extras with a "videoPath" string; with no extras, getExtras returns
    // null and this line throws.
    videoPath = getIntent().getExtras().getString("videoPath");

    mPreview.setOnCompletionListener(this);
    mPreview.setOnErrorListener(this);

    mPreview.setKeepScreenOn(true);

    mPreview.setVideoPath(videoPath);
    mPreview.requestFocus();
    mPreview.start();
  }

  @Override
  public boolean onError(MediaPlayer mp, int what, int extra)
  {
    ActivityPlay.resumeGame();
    AndroidEndOfVideo();
    finish();
    // Returning true marks the error as handled, so the VideoView does not show its own error
    // dialog.
    return true;
  }   

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    if (keyCode == KeyEvent.KEYCODE_BACK) 
    {
      _active = true;
      // Playback stops before the game resumes, so the video does not keep playing during the
      // exit.
      mPreview.stopPlayback();
      mPreview.clearFocus();
      ActivityPlay.resumeGame();
      AndroidEndOfVideo();
      finish();
    }
    // The key still goes to the default handling, so back also takes the standard Activity path.
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    // touches are consumed without effect
    switch (event.getAction()) 
    {
      case MotionEvent.ACTION_DOWN:
      {   
        break;
      }
    }
    return true;
  }  

  @Override
  public void onPause()
  {
    super.onPause();
  }

  @Override
  public void onResume()
  {
    super.onResume();
  }
}
