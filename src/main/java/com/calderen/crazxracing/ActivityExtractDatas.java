/*
 * Makes sure the game's data files are unpacked on external storage before the calling activity
 * goes on. onCreate builds a versioned folder under external storage from the package name, the
 * app_name string and the version name. If a DATAS file is already there, it returns
 * RESULT_DATASEXTRACTED at once. Otherwise it starts UnpackTask, which streams the bundled zip
 * resource entry by entry into that folder off the UI thread, then sets the result code and
 * finishes. The task reads the outer pathToDatas field rather than its argument, so onCreate must
 * assign that field before calling execute.
 */
package com.calderen.crazxracing;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ProgressBar;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ActivityExtractDatas extends Activity
{
private ProgressBar mProgress;
public String pathToDatas;

@Override
public void onConfigurationChanged(Configuration newConfig)
{
  // ignore orientation/keyboard change
  super.onConfigurationChanged(newConfig);
}

@Override
protected void onCreate(Bundle savedInstanceState)
{
  super.onCreate(savedInstanceState);
  setContentView(R.layout.main);

  String PackageName=getPackageName();
  // Fallback if the package lookup fails, so the path always has a version segment.
  String strVersionCode="1.0";
  try
  {
    strVersionCode= getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
  }
  catch (PackageManager.NameNotFoundException e)
  {
  }
  // Example: app_name "Game" and version "1.2" give
  // <external>/Android/data/<package>/Game/1.2/files, so a new version name leads to a fresh
  // folder and a new extraction.
  File destFolder = new File(Environment.getExternalStorageDirectory() + File.separator + 
      "Android" +File.separator+
      "data" +File.separator+
      PackageName +File.separator+
      getString(R.string.app_name) + File.separator +
      strVersionCode + File.separator + 
      "files" );
  destFolder.mkdirs();
  pathToDatas=destFolder.getAbsolutePath(); 
  // Only the existence of DATAS is checked, not its content; it acts as the marker that extraction
  // already happened.
  File mainfile = new File(pathToDatas+File.separator+"DATAS");
  if (mainfile.exists())
  {
    setResult(DGandroidActivity.RESULT_DATASEXTRACTED);
    finish();
  }
  else
  {
    UnpackTask task = new UnpackTask();
    task.execute(pathToDatas);
  }
}

private class UnpackTask extends AsyncTask<String, Integer, Integer>
  {
      @Override
      protected Integer doInBackground(String... pathsToDatas)
      {
        try
        {
          Resources myResources = getResources();
          // The zip is read in order; each getNextEntry call positions the stream at that entry's
          // bytes.
          ZipInputStream zin = new ZipInputStream(myResources.openRawResource(R.raw.datas_zip));
          int bufferSize = 2048;
          ZipEntry ze = zin.getNextEntry();
          while (ze != null)
          {
            String filename = ze.getName();
            String fileDirectory = pathToDatas +File.separator + filename;
            
            File nfile = new File(fileDirectory);
            
            // Whatever already sits at the entry's path is removed before it is written again.
            if (nfile.exists())
            {
              nfile.delete();
            }
            if (!ze.isDirectory())
            {
              // FileOutputStream does not create parent folders, so a file entry needs its folder
              // to exist already, for example from an earlier directory entry.
              FileOutputStream fileOutputStream = new FileOutputStream(fileDirectory);
              BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream, bufferSize);
              byte[] bytesIn = new byte[bufferSize];
              int read = 0;
              // read returns -1 at the end of the current entry, not the end of the archive, so
              // each file gets only its own entry's bytes.
              while ((read = zin.read(bytesIn, 0, bufferSize)) != -1)
              {
                bufferedOutputStream.write(bytesIn, 0, read);
              }
              bufferedOutputStream.flush();
              bufferedOutputStream.close();
            }
            else
            {
              File folder = new File(fileDirectory);
              folder.mkdirs();
            }
            zin.closeEntry();
            ze = zin.getNextEntry();
          }
          zin.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // Any IOException stops extraction and reports RESULT_ERROR; files written before the
            // failure stay on disk.
            return DGandroidActivity.RESULT_ERROR;
        }
        return DGandroidActivity.RESULT_DATASEXTRACTED;
      }

      @Override
      protected void onPostExecute(Integer result)
      {
        // Runs on the UI thread after doInBackground and passes its code back to the caller as
        // this activity's result.
        setResult(result);
        finish();
      }

      @Override
      protected void onProgressUpdate(Integer... progress) {
          mProgress.setIndeterminate(true);
      }
  }
}
