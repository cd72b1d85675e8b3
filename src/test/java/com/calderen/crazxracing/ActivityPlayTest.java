/*
 * Robolectric tests for the play screen. They call the renderer directly with a GL proxy that does
 * nothing and look for the engine call text that is expected on captured standard error. Dialog,
 * URL, file, music and video actions take effect only after the main looper is idled. The music
 * test also checks that the player follows the activity's pause and resume.
 */
package com.calderen.crazxracing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.VideoView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;

import javax.microedition.khronos.opengles.GL10;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ActivityPlayTest
{
	/**
	 * Receives standard error; the assertions search it for engine call text.
	 */
	private final ByteArrayOutputStream engine=new ByteArrayOutputStream();
	private final PrintStream stderr=System.err;
	/**
	 * A dynamic proxy that returns null from every GL10 method, so the renderer can run without a
	 * real GL context.
	 */
	private final GL10 gl=(GL10)Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (proxy, method, args) -> null);
	private ActivityController<ActivityPlay> controller;
	private ActivityPlay activity;

	@Before
	public void startPlayScreen()
	{
		// Redirected before setup so that output written during activity creation is captured too;
		// autoflush is on.
		System.setErr(new PrintStream(engine, true));
		controller=Robolectric.buildActivity(ActivityPlay.class).setup();
		activity=controller.get();
	}

	@After
	public void restoreStderr()
	{
		// Restored so later tests write to the real standard error.
		System.setErr(stderr);
	}

	private void idle()
	{
		// Work the renderer posts to the main thread runs only when the looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void rendererStartsEngineLoopsAndHandsBackStartURL()
	{
		MyRenderer renderer=activity.mRenderer;
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, 800, 480);
		assertTrue(engine.toString().contains("AndroidInit 800 480 US null"));

		// With the flag set, the first frame should report the trigger once and clear the flag.
		// indexOf equal to lastIndexOf proves the second frame does not repeat it.
		ActivityPlay.ValTrigger=42;
		ActivityPlay.bBackFromStartURL=true;
		renderer.onDrawFrame(gl);
		renderer.onDrawFrame(gl);
		assertFalse(ActivityPlay.bBackFromStartURL);
		assertEquals(engine.toString().indexOf("BackFromStartURL"), engine.toString().lastIndexOf("BackFromStartURL 42"));
		assertTrue(engine.toString().contains("AndroidLoop"));

		// A second size change after start-up is expected to reload textures rather than
		// initialise again.
		renderer.onSurfaceChanged(gl, 800, 480);
		assertTrue(engine.toString().contains("AndroidReLoadAllTextures"));
	}

	@Test
	@Config(qualifiers="en")
	public void rendererStartsEngineWhenLocaleHasNoCountry()
	{
		activity.mRenderer.onSurfaceChanged(gl, 800, 480);
		// The "en" locale has no country, so the country slot in the expected text is empty and
		// leaves extra spaces.
		assertTrue(engine.toString().contains("AndroidInit 800 480    null"));
	}

	@Test
	public void touchesGoToEngineNormalised()
	{
		activity.mRenderer.onSurfaceChanged(gl, 800, 480);
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 120, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 200, 240, 0));
		// Coordinates are divided by the surface size: 400/800=0.5 and 120/480=0.25; 200/800=0.25
		// and 240/480=0.5.
		assertTrue(engine.toString().contains("AndroidLButtonDown 0.5 0.25 0"));
		assertTrue(engine.toString().contains("AndroidLButtonUp 0.25 0.5 0"));
	}

	@Test
	public void showDialogShowsTitleAndMessageAndOkClosesIt()
	{
		activity.mRenderer.ShowDialog("Race over", "You won");
		idle();
		AlertDialog dialog=ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Race over", shadowOf(dialog).getTitle().toString());
		assertEquals("You won", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void openURLViewsIt()
	{
		activity.mRenderer.OpenURL("http://crazxracing.example/");
		idle();
		Intent intent=shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://crazxracing.example/", intent.getDataString());
	}

	@Test
	public void startURLReadsNumberOrGivesMinus404() throws Exception
	{
		// Port 0 lets the system pick a free port; the server answers every request with "42\n".
		HttpServer server=HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange ->
		{
			byte[] body="42\n".getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try
		{
			activity.mRenderer.StartURL("http://127.0.0.1:"+server.getAddress().getPort()+"/trigger");
			idle();
			assertEquals(42, ActivityPlay.ValTrigger);
			assertTrue(ActivityPlay.bBackFromStartURL);
		}
		finally
		{
			server.stop(0);
		}
		// The server is stopped, so the request fails and the trigger is expected to become -404.
		activity.mRenderer.StartURL("http://127.0.0.1:"+server.getAddress().getPort()+"/trigger");
		idle();
		assertEquals(-404, ActivityPlay.ValTrigger);
	}

	@Test
	public void deleteFileRemovesIt() throws Exception
	{
		File file=File.createTempFile("save", ".dat");
		activity.mRenderer.DeleteFile(file.getAbsolutePath());
		idle();
		assertFalse(file.exists());
	}

	@Test
	public void musicPlaysFollowsGameAndStops()
	{
		String path="/sdcard/music.ogg";
		// Registers a 60000 ms media item for the path so the shadow player can prepare it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
		activity.mRenderer.PlayMusic(path);
		idle();
		MediaPlayer mp=ActivityPlay.mp;
		assertTrue(ActivityPlay.bMpPrepared && mp.isPlaying());

		activity.mRenderer.SetMusicVolume(0.5f);
		idle();
		assertEquals(0.5f, shadowOf(mp).getLeftVolume(), 0f);

		// Pausing the controller runs onPause and then pauseGame.
		controller.pause();
		assertFalse(mp.isPlaying());
		controller.resume();
		assertTrue(mp.isPlaying());

		activity.mRenderer.StopMusic();
		idle();
		assertNull(ActivityPlay.mp);
		// StopMusic is expected to release the player, which puts it in the END state, and to
		// clear the static field.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
	}

	@Test
	public void playVideoOpensVideoScreenWhichEndsBackInGame()
	{
		activity.mRenderer.PlayVideo("/sdcard/intro.mp4");
		idle();
		Intent intent=shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityMyMediaPlayerVideo.class.getName(), intent.getComponent().getClassName());

		ActivityMyMediaPlayerVideo video=Robolectric.buildActivity(ActivityMyMediaPlayerVideo.class, intent).setup().get();
		VideoView view=(VideoView)video.findViewById(R.id.surface_view);
		assertEquals("/sdcard/intro.mp4", shadowOf(view).getVideoPath());
		assertTrue(view.isPlaying());
		// Simulates the end of the video; the screen should finish and tell the engine.
		shadowOf(view).getOnCompletionListener().onCompletion(null);
		assertTrue(video.isFinishing());
		assertTrue(engine.toString().contains("AndroidEndOfVideo"));

		ActivityMyMediaPlayerVideo skipped=Robolectric.buildActivity(ActivityMyMediaPlayerVideo.class, intent).setup().get();
		// Back skips the video and also finishes the screen.
		skipped.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(skipped.isFinishing());
	}
}
