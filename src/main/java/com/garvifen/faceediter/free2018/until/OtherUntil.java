/*
 * Small static helpers for the editing screens: sizing a view to fit a bitmap on screen, building
 * the filter lists, picking a gallery image, and saving or sharing a bitmap as a PNG.
 * shareImageFunction depends on saveFile having written the file before the share intent points at
 * it.
 */
package com.garvifen.faceediter.free2018.until;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.garvifen.faceediter.free2018.R;
import com.garvifen.faceediter.free2018.filters.GPUImageFilterTools.FilterType;
import com.garvifen.faceediter.free2018.item.FilterTypeObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class OtherUntil {

    /**
     * Fits the bitmap, centred, into the screen less the two bars, each layout_mode_h high.
     */
    public static RelativeLayout.LayoutParams getParams(Bitmap bitmap, Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The space left for the picture is the screen height minus two bars, each layout_mode_h
        // tall.
        float height = metrics.heightPixels - 2 * activity.getResources().getDimension(R.dimen.layout_mode_h);
        // The smaller ratio is the side that runs out of room first; for example, on a 1080-wide
        // screen with 1600 pixels of height left, a 2000x1000 bitmap gets min(0.54, 1.6) = 0.54
        // and becomes 1080x540.
        float scale = Math.min(metrics.widthPixels / (float) bitmap.getWidth(), height / bitmap.getHeight());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale));
        // Whatever room is left over on the other axis is split evenly on both sides.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        return params;
    }

    public static ArrayList<FilterTypeObject> listPaper() {
        return withOriginal(new FilterTypeObject("sketch", FilterType.SKETCH, 101),
                new FilterTypeObject("toon", FilterType.TOON, 30),
                new FilterTypeObject("posterize", FilterType.POSTERIZE, 20));
    }

    public static ArrayList<FilterTypeObject> listLightingFilter() {
        return withOriginal(new FilterTypeObject("brightness", FilterType.BRIGHTNESS, 60),
                new FilterTypeObject("contrast", FilterType.CONTRAST, 70),
                new FilterTypeObject("exposure", FilterType.EXPOSURE, 65));
    }

    public static ArrayList<FilterTypeObject> listTextureFilter() {
        return withOriginal(new FilterTypeObject("dissolve", FilterType.DISSOLVE, 40),
                new FilterTypeObject("alpha", FilterType.ALPHA, 50),
                new FilterTypeObject("overlay", FilterType.OVERLAY, 101));
    }

    /**
     * Item 0 of every list is the original picture.
     */
    private static ArrayList<FilterTypeObject> withOriginal(FilterTypeObject... filters) {
        ArrayList<FilterTypeObject> list = new ArrayList<>();
        // Added before the caller's filters, so selecting index 0 always means no filter.
        list.add(new FilterTypeObject("original", FilterType.NONE, 101));
        list.addAll(Arrays.asList(filters));
        return list;
    }

    /**
     * Offers the bitmap, as a PNG in the app_name folder, to the apps that take an image.
     */
    public static void shareImageFunction(Bitmap bitmap, Context context) {
        File folder = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name));
        // mkdirs also creates any missing parent folders, and it leaves the folder as it is when
        // it already exists.
        folder.mkdirs();
        // Each share reuses this name, so the previous shared image is overwritten.
        File file = new File(folder, "share.png");
        // saveFile only prints errors, so the chooser opens whether or not the write succeeded.
        saveFile(context, file.getPath(), bitmap);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        context.startActivity(Intent.createChooser(intent, "Share"));
    }

    /**
     * Asks for a picture from the gallery; the result comes back with request code 1.
     */
    public static void takePhotoFromGallery(Activity activity) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
    }

    /**
     * Writes the bitmap as a PNG at path and lets the gallery list it.
     */
    public static void saveFile(Context context, String path, Bitmap bitmap) {
        try {
            FileOutputStream out = new FileOutputStream(path);
            // PNG is lossless, so Android ignores the quality value of 100 for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            // The stream is closed before the scan so the scanner reads a complete file.
            out.close();
            // With null MIME types, the scanner infers the type from the file; the null callback
            // means nobody is told when the scan finishes.
            MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
        } catch (IOException e) {
            // The caller is not told that the save failed.
            e.printStackTrace();
        }
    }
}
