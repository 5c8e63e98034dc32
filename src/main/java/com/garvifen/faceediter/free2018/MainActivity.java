/*
 * Shows a fullscreen home screen whose image pager repaints a blurred background behind the
 * selected sample image, and lets the user pick a photo from the camera or the gallery to open in
 * ActivityFace. Selecting a page loads its drawable with Glide, copies it and blurs it in the
 * BlurImage task before it is set on imBg. The camera path stores the photo's target uri in
 * uriCamera before launching, and onActivityResult reads it back, so that field is saved and
 * restored across recreation. A banner ad is added at the bottom only when ShareUntil yields
 * stored ad data, and back presses go through DialogRate.
 */
package com.garvifen.faceediter.free2018;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.garvifen.faceediter.free2018.adapter.AdapterViewPagerImage;
import com.garvifen.faceediter.free2018.dialog.DialogRate;
import com.garvifen.faceediter.free2018.until.BitmapController;
import com.garvifen.faceediter.free2018.until.OtherUntil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.home.lib.item.ItemAdm;
import com.home.lib.service.ServiceLove;
import com.home.lib.until.ShareUntil;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Target of the current capture: set in takePhotoFromCamera before the camera starts, replaced
     * by the returned uri for request code 1, and kept in the saved state so a recreated activity
     * can still forward the photo.
     */
    private Uri uriCamera;
    private ImageView imBg;
    private ArrayList<Integer> arrImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why the title and
        // fullscreen settings come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);
        // Restores the pending capture uri if the activity was recreated while another app was in
        // front.
        if (savedInstanceState != null)
            uriCamera = savedInstanceState.getParcelable("uriCamera");
        initView();
        startService(new Intent(this, ServiceLove.class));

        ShareUntil shareUntil = new ShareUntil(this);
        ItemAdm itemAdm = shareUntil.getItem();
        ////////QUANG CAO///////////
        if (itemAdm != null) {
            AdView mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.BANNER);
            // the stored ad unit id has "/" encoded as "hu"
            mAdView.setAdUnitId(itemAdm.bn.replace("hu", "/"));

            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            // The banner is attached to the root layout, centered and pinned to its bottom edge;
            // without ad data no banner view is added at all.
            RelativeLayout ll = findViewById(R.id.activity_main);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
            ll.addView(mAdView, params);
        }
    }

    private void initView() {
        findViewById(R.id.im_camera).setOnClickListener(this);
        findViewById(R.id.im_image).setOnClickListener(this);
        imBg = findViewById(R.id.im_bg);
        ViewPager viewPager = findViewById(R.id.vp_image);
        // Six drawables in order im1 to im6; onPageSelected indexes this list by page position
        // modulo its size, so adding images here lengthens the repeating cycle.
        arrImage = new ArrayList<>();
        arrImage.add(R.drawable.im1);
        arrImage.add(R.drawable.im2);
        arrImage.add(R.drawable.im3);
        arrImage.add(R.drawable.im4);
        arrImage.add(R.drawable.im5);
        arrImage.add(R.drawable.im6);
        viewPager.setAdapter(new AdapterViewPagerImage(this, arrImage));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The remainder maps the huge pager positions back onto the six images; for
                // example, the start position 2^30 gives 4, which is im5.
                Glide.with(MainActivity.this).load(arrImage.get(position % arrImage.size())).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // The bitmap from Glide is copied into a mutable ARGB_8888 bitmap so the
                        // blur task works on its own instance, and the blurred result is set on
                        // imBg in onPostExecute, which runs on the main thread.
                        new BlurImage() {
                            @Override
                            protected void onPostExecute(Bitmap bitmap) {
                                super.onPostExecute(bitmap);
                                imBg.setImageBitmap(bitmap);
                            }
                        }.execute(resource.copy(Bitmap.Config.ARGB_8888, true));
                    }
                });
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // start far into the pager so it can be scrolled in both directions
        viewPager.setCurrentItem(1024 * 1024 * 1024);
    }

    @Override
    public void onClick(View view) {
        // A camera tap builds a capture intent here, while a gallery tap is handed to OtherUntil.
        switch (view.getId()) {
            case R.id.im_camera:
                takePhotoFromCamera();
                break;
            case R.id.im_image:
                OtherUntil.takePhotoFromGallery(this);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results start nothing. For request code 1 the photo uri comes from
        // the returned intent; every other code, including the camera's 2, uses the uri stored
        // before the camera started.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                uriCamera = data.getData();
            }
            Intent intent = new Intent(this, ActivityFace.class);
            intent.setData(uriCamera);
            startActivity(intent);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("uriCamera", uriCamera);
    }

    private void takePhotoFromCamera() {
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Captures go in a per-package folder on external storage; files already listed there are
        // deleted first so earlier captures do not accumulate.
        String path = Environment.getExternalStorageDirectory().toString() + "/Android/data/" + getPackageName();
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        } else {
            File[] files = file.listFiles();
            if (files != null)
                for (File f : files) {
                    f.delete();
                }
        }
        // Each capture is named "ghost", then the current time in milliseconds, then ".jpg", so
        // successive captures get distinct names.
        File photo = new File(path, "ghost" + System.currentTimeMillis() + ".jpg");
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        uriCamera = Uri.fromFile(photo);
        startActivityForResult(intentCamera, 2);
    }

    @Override
    public void onBackPressed() {
        DialogRate dialogRate = new DialogRate(this, new DialogRate.DialogCallBack() {
            @Override
            public void callBack() {
                finish();
            }
        });
        // If the rating dialog reports the app as already rated, the activity closes at once;
        // otherwise the dialog is shown and its callback closes the activity.
        if (dialogRate.checkRated()) {
            finish();
        } else {
            dialogRate.show();
        }
    }

    /**
     * Blurs the single bitmap passed to execute off the main thread, with 25 as the radius
     * argument; callers override onPostExecute to use the result.
     */
    private class BlurImage extends AsyncTask<Bitmap, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(Bitmap... b) {
            return BitmapController.blurImage(MainActivity.this, b[0], 25);
        }
    }
}
