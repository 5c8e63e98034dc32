/*
 * Applies one image edit off the UI thread while a loading dialog is shown. The dialog appears as
 * soon as the task is constructed and is cancelled in onPostExecute. Mode 0 blurs the image at
 * strength value. Any other mode runs the AmniXSkinSmooth smoothing and whitening steps with value
 * and whiten. The constructor is protected, so callers create a subclass and extend onPostExecute,
 * calling super to close the dialog before using the result.
 */
package com.garvifen.faceediter.free2018.asyn;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.amnix.skinsmoothness.AmniXSkinSmooth;
import com.garvifen.faceediter.free2018.dialog.DialogLoading;
import com.garvifen.faceediter.free2018.until.BitmapController;

public class ChangeBitmap extends AsyncTask<Bitmap, Void, Bitmap> {
    private AmniXSkinSmooth amniXSkinSmooth;
    private DialogLoading dialogLoading;
    private Context context;
    private int mode;
    private int value;
    private int whiten;


    protected ChangeBitmap(Context context, AmniXSkinSmooth amniXSkinSmooth, int mode, int value, int whiten) {
        this.amniXSkinSmooth = amniXSkinSmooth;
        this.context = context;
        this.mode = mode;
        this.value = value;
        this.whiten = whiten;
        dialogLoading = new DialogLoading(context);
        dialogLoading.show();
    }

    @Override
    protected Bitmap doInBackground(Bitmap... bitmaps) {
        if (mode == 0) {
            // A value of 1 means no blur, so the input is returned without copying.
            if (value == 1) {
                return bitmaps[0];
            }
            // blur a 500px wide copy, then scale back to the original size
            Bitmap b = BitmapController.blurImage(context, Bitmap.createScaledBitmap(bitmaps[0],
                    500, bitmaps[0].getHeight() * 500 / bitmaps[0].getWidth(), true), value);
            // A 1000x800 input is blurred at 500x400 and then scaled back to 1000x800. The blur
            // costs less at the smaller size, and the result is softened further by the scaling.
            return Bitmap.createScaledBitmap(b, bitmaps[0].getWidth(), bitmaps[0].getHeight(), true);
        } else {
            // The input is returned unchanged only when both strengths are below 1.
            if (value < 1 && whiten < 1) {
                return bitmaps[0];
            }
            // The SDK calls run in a fixed order: store the bitmap, init, apply both effects, read
            // the result, uninit. getBitmapAndFree is called before unInitSdk.
            amniXSkinSmooth.storeBitmap(bitmaps[0], false);
            amniXSkinSmooth.initSdk();
            amniXSkinSmooth.startFullBeauty(value, whiten);
            amniXSkinSmooth.startSkinSmoothness(value);
            amniXSkinSmooth.startSkinWhiteness(whiten);
            Bitmap result = amniXSkinSmooth.getBitmapAndFree();
            amniXSkinSmooth.unInitSdk();
            return result;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        if (dialogLoading.isShowing()) {
            dialogLoading.cancel();
        }
    }
}
