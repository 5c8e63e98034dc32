/*
 * Writes one bitmap as a PNG to external storage in a folder named after the app_name string, on a
 * background thread. A loading dialog is shown when the task is constructed and is cancelled when
 * the write finishes. Each file is named tattoo plus the current time in milliseconds, so saves do
 * not overwrite each other.
 */
package com.garvifen.faceediter.free2018.asyn;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;

import com.garvifen.faceediter.free2018.R;
import com.garvifen.faceediter.free2018.dialog.DialogLoading;
import com.garvifen.faceediter.free2018.until.OtherUntil;

import java.io.File;

public class SaveImage extends AsyncTask<Bitmap, Void, Void> {

    private Context context;
    private DialogLoading dialogLoad;

    public SaveImage(Context context) {
        this.context = context;
        dialogLoad = new DialogLoading(context);
        dialogLoad.show();
    }

    @Override
    protected Void doInBackground(Bitmap... b) {
        String path = Environment.getExternalStorageDirectory() + "/"
                + context.getResources().getString(R.string.app_name);
        File file=new File(path);
        // The folder is created on the first save.
        if(!file.exists()){
            file.mkdirs();
        }
        OtherUntil.saveFile(context, path + "/tattoo" + System.currentTimeMillis() + ".png", b[0]);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Cancelled even if saving failed, because doInBackground always returns null and reports
        // no error.
        dialogLoad.cancel();
    }
}
