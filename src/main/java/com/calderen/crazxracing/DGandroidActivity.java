/*
 * Starting activity that decides whether game data must be extracted before play, by checking for
 * a DATAS file in a version-specific folder on external storage. It starts ActivityExtractDatas or
 * ActivityPlay with startActivityForResult. onActivityResult chains a successful extraction into
 * play and otherwise closes, so this activity stays under its children and finishes once play
 * returns.
 */
package com.calderen.crazxracing;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;

public class DGandroidActivity extends Activity 
{
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        String myPackageName=this.getPackageName();
        
		String myLocalFilesPath=null;
		// Used as the folder name when the package version lookup fails.
		String myVersion="1.0";
		
		try
		{
			myVersion=this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		}
		catch(PackageManager.NameNotFoundException e)
		{
			
		}
		
		
		
		// Putting the version in the path gives each installed version its own files folder, e.g.
		// version 1.0 looks under Android/data/<package>/<app name>/1.0/files on external storage.
		String strPathtoFile=(
			Environment.getExternalStorageDirectory()+File.separator+
			"Android"+File.separator+"data"+File.separator+myPackageName+File.separator+
			this.getString(R.string.app_name)+File.separator+myVersion+File.separator+"files");
		
		File FileTOMake=new File(strPathtoFile);
		// Creates any missing parent folders and leaves existing ones as they are.
		FileTOMake.mkdirs();
		myLocalFilesPath=FileTOMake.getAbsolutePath();
        
        File fileDATA=new File(myLocalFilesPath+File.separator+"DATAS");
        if(fileDATA.exists())
        {
        	Intent intent = new Intent(this, ActivityPlay.class);
        	startActivityForResult(intent,REQUESTCODE_PLAY);
        }
        else
        {
			Intent intent = new Intent(this, ActivityExtractDatas.class);
			startActivityForResult(intent,REQUESTCODE_EXTRACTDATAS);
        }
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
		switch(requestCode) 
		{
		case REQUESTCODE_PLAY:
			switch (resultCode) 
			{
			case RESULT_ERROR:
				break;
			case RESULT_PLAYEDSUCCESSFULLY:
				break;
			}
			// Any result from play, including codes not listed above, ends this activity.
			finish();
			break;
		case REQUESTCODE_EXTRACTDATAS:
			switch (resultCode) 
			{
			case RESULT_ERROR:
        		finish();
				break;
			// Extraction succeeded, so play starts at once; its result later arrives in the
			// REQUESTCODE_PLAY branch.
			case RESULT_DATASEXTRACTED:
            	
				Intent intent = new Intent(this, ActivityPlay.class);
				startActivityForResult(intent,REQUESTCODE_PLAY);

				break;
			default:
				finish();
				break;
			}
			
			break;
		default:
			finish();
		}
	}
	/**
	 * The request codes tell onActivityResult which child returned; the RESULT codes are the
	 * values those children are expected to set.
	 */
	public static final int REQUESTCODE_PLAY=22;
	public static final int REQUESTCODE_EXTRACTDATAS=11;
	
	public static final int RESULT_ERROR=-1;
	public static final int RESULT_DATASEXTRACTED=1;
	public static final int RESULT_PLAYEDSUCCESSFULLY=2;
    
    
    @Override
    public void onDestroy() 
    {
        super.onDestroy();
        
        
    }
    
    

	@Override
	public void onConfigurationChanged(Configuration conf)
	{
		super.onConfigurationChanged(conf);
	}   
}
