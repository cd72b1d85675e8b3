/*
 * Robolectric tests of the launch flow. The launcher starts data extraction for a result.
 * Extraction writes files under external storage and reports a result code. The launcher then
 * starts play, and it finishes after play returns or after an extraction error. A second launch,
 * once the data exists, goes straight to play.
 */
package com.calderen.crazxracing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class DGandroidActivityTest
{
	@Test
	public void launchLeadsThroughExtractionToPlayAndFinishesAfterPlay() throws Exception
	{
		DGandroidActivity launcher=Robolectric.buildActivity(DGandroidActivity.class).setup().get();
		ShadowActivity.IntentForResult extract=shadowOf(launcher).getNextStartedActivityForResult();
		assertEquals(ActivityExtractDatas.class.getName(), extract.intent.getComponent().getClassName());

		ActivityExtractDatas extractor=Robolectric.buildActivity(ActivityExtractDatas.class, extract.intent).setup().get();
		// Extraction finishes asynchronously. The loop polls up to 500 times at 10 ms (about 5 s),
		// idling the looper so that posted work is delivered.
		for(int i=0; i<500 && !extractor.isFinishing(); i++)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The data directory is expected under the app's external data folder.
		File files=new File(Environment.getExternalStorageDirectory(), "Android/data/com.calderen.crazxracing/CrazX Racing/1.0/files");
		assertEquals(files.getAbsolutePath(), extractor.pathToDatas);
		assertTrue(new File(files, "DATAS/blank.dat").isFile());
		assertEquals(DGandroidActivity.RESULT_DATASEXTRACTED, shadowOf(extractor).getResultCode());

		// Results are handed back by hand, because each activity here is built on its own.
		shadowOf(launcher).receiveResult(extract.intent, shadowOf(extractor).getResultCode(), null);
		ShadowActivity.IntentForResult play=shadowOf(launcher).getNextStartedActivityForResult();
		assertEquals(ActivityPlay.class.getName(), play.intent.getComponent().getClassName());

		ActivityPlay player=Robolectric.buildActivity(ActivityPlay.class, play.intent).setup().get();
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The static flag is set by the Back handler before finish.
		assertTrue(player.isFinishing() && ActivityPlay.bFinishing);
		assertEquals(DGandroidActivity.RESULT_PLAYEDSUCCESSFULLY, shadowOf(player).getResultCode());
		shadowOf(launcher).receiveResult(play.intent, shadowOf(player).getResultCode(), null);
		assertTrue(launcher.isFinishing());

		// The data extracted earlier in this test is still on disk, and a new launcher is expected
		// to skip extraction and start play directly.
		DGandroidActivity again=Robolectric.buildActivity(DGandroidActivity.class).setup().get();
		assertEquals(ActivityPlay.class.getName(), shadowOf(again).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void extractionErrorFinishesLauncher() throws Exception
	{
		// A regular file takes the data directory's path, and the test expects this to end
		// extraction with RESULT_ERROR.
		File files=new File(Environment.getExternalStorageDirectory(), "Android/data/com.calderen.crazxracing/CrazX Racing/1.0/files");
		files.getParentFile().mkdirs();
		assertTrue(files.createNewFile());
		DGandroidActivity launcher=Robolectric.buildActivity(DGandroidActivity.class).setup().get();
		Intent extract=shadowOf(launcher).getNextStartedActivityForResult().intent;
		ActivityExtractDatas extractor=Robolectric.buildActivity(ActivityExtractDatas.class, extract).setup().get();
		for(int i=0; i<500 && !extractor.isFinishing(); i++)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(DGandroidActivity.RESULT_ERROR, shadowOf(extractor).getResultCode());
		shadowOf(launcher).receiveResult(extract, shadowOf(extractor).getResultCode(), null);
		assertTrue(launcher.isFinishing());
	}
}
