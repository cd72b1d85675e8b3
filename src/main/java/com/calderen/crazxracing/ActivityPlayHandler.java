/*
 * Carries out UI and media requests that reach it as numbered messages, each with its arguments in
 * a Bundle: music playback through the shared ActivityPlay.mp player, video launch, file deletion,
 * opening a link, a blocking HTTP request whose integer reply goes back through ActivityPlay
 * fields, and alert dialogs. The message codes match the ones MyRenderer posts, and the player
 * state ActivityPlay.mp and bMpPrepared is shared between the music cases, so codes 11 and 12 act
 * only on a player that code 1 has prepared.
 */
package com.calderen.crazxracing;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

class ActivityPlayHandler extends Handler
{
	@Override
	public void handleMessage(Message msg)
	{
		Bundle b=msg.getData();
		switch(msg.what)
		{
		// Releases the player only when it has finished preparing and the activity is not
		// finishing; afterwards mp is null and the prepared flag is cleared, so a later code 1
		// builds a new player.
		case 12:
			try
			{
				if(ActivityPlay.bFinishing==false)
				{
					if(ActivityPlay.bMpPrepared)
						if(ActivityPlay.mp!=null)
						{
							ActivityPlay.mp.release();
							ActivityPlay.mp=null;
							ActivityPlay.bMpPrepared=false;
						}
				}
			}
			catch(Exception e)
			{
				
			}
			break;
		case 11:
			try
			{
				// The same value goes to both channels; a volume sent while the player is still
				// preparing is dropped.
				float vol=b.getFloat("vol");
				if(ActivityPlay.bMpPrepared)
					if(ActivityPlay.mp!=null)
						ActivityPlay.mp.setVolume(vol, vol);
			}
			catch(Exception e)
			{
				
			}
			break;
		case 1:
				String strMusic=b.getString("music");
				// Cleared before the player is touched so codes 11 and 12 leave it alone until
				// bMpPrepared is true again.
				ActivityPlay.bMpPrepared=false;
				
				// An existing player is reused via reset, which returns it to the idle state that
				// setDataSource needs; a new one is made on first use or after code 12 released
				// it.
				if(ActivityPlay.mp==null)
					ActivityPlay.mp= new MediaPlayer();
				else
					ActivityPlay.mp.reset();
				
				try 
				{
					ActivityPlay.mp.setDataSource(strMusic);
				} 
				catch (IOException e) 
				{
					
				} 
				catch (IllegalArgumentException e) 
				{
					
				} 
				catch (IllegalStateException e) 
				{
					
				}
				
				
				ActivityPlay.mp.setOnPreparedListener(new MusicPreparedListener());

				try 
				{
					// Preparation runs in the background; work after it is done goes through
					// MusicPreparedListener.
					ActivityPlay.mp.prepareAsync();
				} 
				catch (IllegalStateException e) 
				{
				}
				break;
		case 9:
			// The game is paused before the video activity opens over it.
			ActivityPlay.pauseGame();
			String strCmdVideoPlayer=b.getString("videoPath");
			
			
			Intent intent = new Intent(ActivityPlay.stContext, ActivityMyMediaPlayerVideo.class);
				
			intent.putExtra("videoPath", strCmdVideoPlayer);
				
			ActivityPlay.stContext.startActivity(intent);
			break;
		case 4:
			String strFilename=b.getString("filename");
			File file = new File(strFilename);
			file.delete();
			break;
		case 5:
			String strURLToOpen=b.getString("URLToOpen");
			Uri uriToOpen = Uri.parse(strURLToOpen);
			Intent intentToOpen = new Intent(Intent.ACTION_VIEW, uriToOpen);
			ActivityPlay.stContext.startActivity(intentToOpen);
			break;
		case 6:
			String strURLToStart=b.getString("URLToStart");
			// -1 marks a request in progress. The GET runs right here and blocks until a reply
			// arrives or the 10000 ms connect or read timeout ends it.
			ActivityPlay.ValTrigger=-1;
			try 
			{
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
				HttpConnectionParams.setSoTimeout(httpParameters, 10000);
                HttpClient httpclient = new DefaultHttpClient(httpParameters);
                HttpGet httpget = new HttpGet(strURLToStart);
                HttpResponse response = httpclient.execute(httpget);
                HttpEntity entity = response.getEntity();
                InputStream inputstream = entity.getContent();
                // The whole body must parse as an integer; a non-numeric body throws
                // NumberFormatException, which the last catch turns into -404 like every other
                // failure.
                ActivityPlay.ValTrigger=Integer.valueOf(ActivityPlay.inputStreamToString(inputstream));
			} 
			catch (IllegalArgumentException e) 
			{
				ActivityPlay.ValTrigger=-404;
			} 
			catch (ClientProtocolException e)
			{
				ActivityPlay.ValTrigger=-404;
			} 
			catch (IOException e) 
			{
				ActivityPlay.ValTrigger=-404;
			}
			catch (Exception e) 
			{
				ActivityPlay.ValTrigger=-404;
			}
			// Raised only after ValTrigger holds its final value; MyRenderer.onDrawFrame clears it
			// and hands ValTrigger to native code on its next frame.
			ActivityPlay.bBackFromStartURL=true;
			break;
		case 3:
			String strTitle3=b.getString("title");
			String strMsg3=b.getString("message");
			
			AlertDialog.Builder builder3 = new AlertDialog.Builder(ActivityPlay.stContext);
	    	builder3.setTitle(strTitle3);
	    	builder3.setMessage(strMsg3);
	    	builder3.setPositiveButton("ok", new DialogOkListener());
			// Not cancelable, so the dialog closes only through its ok button.
			builder3.setCancelable(false);
			AlertDialog alert3 = builder3.create();
			alert3.show();
			break;
		// Builds the same dialog as code 3.
		case 2:
			String strTitle=b.getString("title");
			String strMsg=b.getString("message");
			
			AlertDialog.Builder builder = new AlertDialog.Builder(ActivityPlay.stContext);
	    	builder.setTitle(strTitle);
	    	builder.setMessage(strMsg);
	    	builder.setPositiveButton("ok", new DialogOkListener());
			builder.setCancelable(false);
			AlertDialog alert = builder.create();
			alert.show();
			break;
		}
		
	
	}
}
