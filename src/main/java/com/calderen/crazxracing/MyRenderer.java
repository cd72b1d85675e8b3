/*
 * Drives a native game engine from the DG library on a GL surface. The surface callbacks
 * initialize the engine once and reload its textures after later surface changes, onDrawFrame
 * advances it with a frame time held to at least 17 ms, and touches go in as coordinates scaled to
 * the surface size. The public request methods pack their arguments into a Bundle and post a
 * numbered message to ActivityPlay.mHandler, whose codes match ActivityPlayHandler's cases. The
 * flags bReadyToRender and bAuthorizedAndroidReLoadAllTextures keep frames and texture reloads
 * apart.
 */
package com.calderen.crazxracing;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.LinkedList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class MyRenderer implements GLSurfaceView.Renderer	
{											
	static{ System.loadLibrary("DG"); } 

	/**
	 * Static and overwritten in onSurfaceChanged, so touch scaling always divides by the latest
	 * surface size.
	 */
	public static int width=320;
	public static int height=240;

	/**
	 * Time of the previous frame in milliseconds; the delta passed to AndroidLoop is measured from
	 * it.
	 */
	long	 startTime=0;
    private  long lastTimeMs = 0;
	public boolean bReadyToRender=false;
	private boolean bInitialized=false;
	/**
	 * False only while onDrawFrame is inside a frame; onSurfaceChanged waits for it before
	 * reloading textures.
	 */
	public boolean bAuthorizedAndroidReLoadAllTextures=false;

    private static final int INVALID_POINTER_ID = -1;	
    private int mActivePointerId = INVALID_POINTER_ID;
    
    Activity mActivity;
    
	MyRenderer(Activity act)
	{
		mActivity=act;
		bInitialized=false;
	}

	public native void AndroidInit(int width,int height,char countryLetter1,char countryLetter2,String userName);
	public native int AndroidLoop(long deltaTime);
	public native void AndroidLButtonDown(float x,float y,int ID);
	public native void AndroidMove(float x,float y,int ID);
	public native void AndroidLButtonUp(float x,float y,int ID);
	public native void AndroidReLoadAllTextures();
	public native void BackFromStartURL(int Val);
	
	/**
	 * Returns the part before the first @ of the first Google account name, or null when no such
	 * account exists; of the split parts, only the first is kept.
	 */
	public String getUserName()					
	{
		String stRet=null;
	
		AccountManager accountManager=AccountManager.get(mActivity);
		Account[] accounts = accountManager.getAccountsByType("com.google");
		List<String> possibleEmails = new LinkedList<String>();
    
    	for (Account account : accounts) {
    		possibleEmails.add(account.name);
    	}
    	if(!possibleEmails.isEmpty() && possibleEmails.get(0) != null)
    	{
        	String email = possibleEmails.get(0);
        	String[] parts = email.split("@");
        	if(parts.length > 0 && parts[0] != null)
        		stRet=parts[0];
    	}
    	
		
    	return stRet;				
	}

	public void onDrawFrame(GL10 gl)
	{
		// Every path below ends with this flag set to true, so it reads false only while a frame,
		// including its sleep and AndroidLoop, is running.
		bAuthorizedAndroidReLoadAllTextures=false;
		
		if(gl==null)
			bAuthorizedAndroidReLoadAllTextures=true;
		else
		{
			if(bInitialized==false)
				bAuthorizedAndroidReLoadAllTextures=true;
			else
			{
				if(bReadyToRender==false)
					bAuthorizedAndroidReLoadAllTextures=true;
				else									
				{
					// Hands a StartURL result from the handler's code 6 to native code exactly
					// once, inside a frame.
					if(ActivityPlay.bBackFromStartURL)
					{
						ActivityPlay.bBackFromStartURL=false;
						BackFromStartURL(ActivityPlay.ValTrigger);
					}

					long currentTime = System.currentTimeMillis();
					long elapsedTime = currentTime - startTime;
					
					// Frames closer than 17 ms apart are delayed: after 5 ms it sleeps 12 and
					// measures again, so AndroidLoop gets about 17, capping the rate near 58
					// frames a second. Slower frames pass their real delta.
					if(elapsedTime<17)
					{
						long sleepTime=17-elapsedTime;
						SystemClock.sleep(sleepTime);
						currentTime = System.currentTimeMillis();
						elapsedTime = currentTime - startTime;
					}

					// The next frame measures its delta from this point, including any sleep taken
					// above.
					startTime = currentTime;

					AndroidLoop(elapsedTime);
					bAuthorizedAndroidReLoadAllTextures=true;
				}
			}
		}
    }

    public void onSurfaceChanged(GL10 gl, int w, int h) 
    {
		// Keeps onDrawFrame from running the game while the surface is being set up.
		bReadyToRender=false;
        gl.glViewport(0, 0, w, h);
        width=w;
        height=h;

		if(bInitialized==true)
		{
			bReadyToRender=false;
			
			
			// Polls every 10 ms until no frame is in progress; on interrupt it restores the
			// thread's interrupt flag and keeps waiting.
			while (bAuthorizedAndroidReLoadAllTextures==false) 
			{
			    try 
			    {
			        Thread.sleep(10);
			    } 
			    catch (InterruptedException ie) 
			    {
			        Thread.currentThread().interrupt();
			    }
			}
			
			AndroidReLoadAllTextures();

			bReadyToRender=true;
		}
		else
		{
            // Padded with two spaces so charAt(0) and charAt(1) exist even for a country code
            // shorter than two letters; US gives U and S.
            String stNationID=mActivity.getResources().getConfiguration().locale.getCountry()+"  ";
            String userName=getUserName();

            AndroidInit(width,height,stNationID.charAt(0),stNationID.charAt(1),userName);
            
            // Later surface changes take the texture reload branch instead of initializing the
            // engine again.
            bInitialized=true;
			bReadyToRender=true;
			// Reset so that the first frame's delta counts from initialization.
			startTime = System.currentTimeMillis();
		}
	}

    public void onSurfaceCreated(GL10 gl, EGLConfig config) 
    {
		//stop le loop
		bReadyToRender=false;
        
    }
     
    public void InitAD(int bBottom)
    {
		Message msg=ActivityPlay.mHandler.obtainMessage();
		msg.what=7;		
		Bundle b=new Bundle();
		b.putInt("bBottom",bBottom); 
		msg.setData(b);
		ActivityPlay.mHandler.sendMessage(msg);
    }
    public void FreeAD()
    {
		Message msg=ActivityPlay.mHandler.obtainMessage();
		msg.what=8;		
		ActivityPlay.mHandler.sendMessage(msg);
    }
    
    
    public void ShowDialog(String stTitle,String stMessage)
    {
		Message msg=ActivityPlay.mHandler.obtainMessage();
		msg.what=2;		
		Bundle b=new Bundle();
		b.putString("title",stTitle); 
		b.putString("message",stMessage); 
		msg.setData(b);
		ActivityPlay.mHandler.sendMessage(msg);
    }

    public void OpenURL(String stURL)
    {
		Message msg=ActivityPlay.mHandler.obtainMessage();
		
		msg.what=5;		
		Bundle b=new Bundle();
		b.putString("URLToOpen",stURL); 
		msg.setData(b);
		ActivityPlay.mHandler.sendMessage(msg);
    }
    
    /**
     * The reply comes back later: the handler sets ActivityPlay.ValTrigger and bBackFromStartURL,
     * and onDrawFrame forwards the value to BackFromStartURL.
     */
    public void StartURL(String stURL)
    {
		Message msg=ActivityPlay.mHandler.obtainMessage();
		msg.what=6;		
		Bundle b=new Bundle();
		b.putString("URLToStart",stURL); 
		msg.setData(b);
		ActivityPlay.mHandler.sendMessage(msg);
    }
    
    public void DeleteFile(String strFILE)
    {
		Message msg=ActivityPlay.mHandler.obtainMessage();
		msg.what=4;		
		Bundle b=new Bundle();
		b.putString("filename",strFILE); 
		msg.setData(b);
		ActivityPlay.mHandler.sendMessage(msg);
    }

    public void PlayMusic(String strMusic)
    {
		Message msg=ActivityPlay.mHandler.obtainMessage();
		msg.what=1;		
		Bundle b=new Bundle();
		b.putString("music",strMusic); 
		msg.setData(b);
		ActivityPlay.mHandler.sendMessage(msg);
    }

    public void PlayVideo(String strVideo)
    {
		Message msg=ActivityPlay.mHandler.obtainMessage();
		msg.what=9;		
		Bundle b=new Bundle();
		b.putString("videoPath",strVideo); 
		msg.setData(b);
		ActivityPlay.mHandler.sendMessage(msg);
    }

    public void SetMusicVolume(float vol)
    {
		Message msg=ActivityPlay.mHandler.obtainMessage();
		msg.what=11;		
		Bundle b=new Bundle();
		b.putFloat("vol",vol); 
		msg.setData(b);
		ActivityPlay.mHandler.sendMessage(msg);
    }

    public void StopMusic()
    {
		Message msg=ActivityPlay.mHandler.obtainMessage();
		msg.what=12;		
		ActivityPlay.mHandler.sendMessage(msg);
    }

    public void StopVideo()
    {
		Message msg=ActivityPlay.mHandler.obtainMessage();
		msg.what=10;		
		ActivityPlay.mHandler.sendMessage(msg);
    }

    public void onTouchEvent(MotionEvent ev) 
    {
        final int action = ev.getAction();
        int pointerIndex=0;
        
        // With several pointers, the index of the pointer that changed is packed into the action
        // bits; with one pointer the index stays 0.
        if(ev.getPointerCount()>1)
            pointerIndex = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;

        int pointerId = ev.getPointerId(pointerIndex);

        switch (action & MotionEvent.ACTION_MASK) 
        {
	        case MotionEvent.ACTION_DOWN:
	        case MotionEvent.ACTION_POINTER_DOWN:
	        {
	            float x = ev.getX(pointerIndex);
	            float y = ev.getY(pointerIndex);
	            // Coordinates reach native code as fractions of the surface, e.g. x 160 on a 320
	            // wide surface becomes 0.5.
	            AndroidLButtonDown(x/width,y/height,pointerId);
	            break;
	        }
	        case MotionEvent.ACTION_MOVE:
	        {
	            float x = ev.getX(pointerIndex);
	            float y = ev.getY(pointerIndex);
	            AndroidMove(x/width,y/height,pointerId);
	            break;        
	        }
	        case MotionEvent.ACTION_UP: 
	        case MotionEvent.ACTION_POINTER_UP: 
	        // The engine receives a cancelled gesture as a release.
	        case MotionEvent.ACTION_CANCEL: 
	        {
	            float x = ev.getX(pointerIndex);
	            float y = ev.getY(pointerIndex);
	            AndroidLButtonUp(x/width,y/height,pointerId);
	            break;
	        }
        }
    }
}
