/*
 * Runs a full-screen photo editor: the image in the launching intent's data URI is loaded with
 * Glide into the CustomGroup `ct`, and a main menu (`llMode`) opens tool panels for blur/smooth,
 * whiten, revert, deform and filter through `changeLayout`. `ll` remembers the open panel so
 * `onBackPressed` can close it and commit the result into `ct`. `idLmChoose` tracks which mode
 * button is highlighted and gates zoom. The deform panel edits a copy in MeshView and the filter
 * panel previews in GPUImageView, and each writes back to `ct` through an `apply` call. Save and
 * share first show an interstitial ad if one has loaded.
 */
package com.garvifen.faceediter.free2018;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.garvifen.faceediter.free2018.adapter.AdapterFilter;
import com.garvifen.faceediter.free2018.asyn.SaveImage;
import com.garvifen.faceediter.free2018.custom.CustomGroup;
import com.garvifen.faceediter.free2018.custom.LayoutMode;
import com.garvifen.faceediter.free2018.custom.MeshView;
import com.garvifen.faceediter.free2018.dialog.DialogLoading;
import com.garvifen.faceediter.free2018.dialog.DialogValue;
import com.garvifen.faceediter.free2018.filters.GPUImageFilterTools;
import com.garvifen.faceediter.free2018.item.FilterTypeObject;
import com.garvifen.faceediter.free2018.until.OtherUntil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.home.lib.item.ItemAdm;
import com.home.lib.until.ShareUntil;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Acts as its own click and seek-bar listener, so `onClick` and the seek-bar callbacks branch on
 * the view id.
 */
public class ActivityFace extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private CustomGroup ct;
    /**
     * Index i here pairs with `lmMode[i]`, and the code uses fixed positions: index 0 is the
     * move/zoom button, index 1 the blur-or-smooth button whose label decides the size dialog, and
     * index 2 its size button.
     */
    private int[] idMode = {R.id.lm_move,
            R.id.lm_mode_blur_smooth, R.id.lm_mode_size,
            R.id.lm_mode_revert, R.id.lm_mode_eraser, R.id.lm_mode_90,
            R.id.lm_mode_stroke, R.id.lm_mode_touch, R.id.lm_mode_done,
            R.id.lm_paper, R.id.lm_light, R.id.lm_texture};
    /**
     * Id of the highlighted mode button; it starts at 0, which no generated resource id equals, so
     * the first `chooseLayoutMode` call is never skipped.
     */
    private int idLmChoose;
    private LayoutMode[] lmMode;
    /**
     * `ll` is set by `changeLayout` when a panel is opened from the menu, and `onBackPressed`
     * reads it to know which panel to close and how to commit.
     */
    private LinearLayout llMode, llBlurSmooth, llWhiten, llRevert, llDeform, llFilter, ll;
    private MeshView meshView;
    private GPUImageView gpuImageView;
    private InterstitialAd mInterstitialAd;
    private RecyclerView rv;
    private AdapterFilter adapterFilter;
    private ArrayList<FilterTypeObject> arrFilter;
    private GPUImageFilter mFilter;
    private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
    private ImageView imSave, imShare;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before `setContentView`, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_face);
        // `initView` has to run first because the Glide callback started by `onNewIntent` writes
        // to `meshView`, `gpuImageView` and `ct`.
        initView();
        onNewIntent(getIntent());
        ShareUntil shareUntil = new ShareUntil(this);
        ItemAdm itemAdm = shareUntil.getItem();
        // Without a stored item `mInterstitialAd` stays null, and the save and share handlers
        // check for null before showing it.
        if (itemAdm != null) {
            mInterstitialAd = new InterstitialAd(this);
            // the stored ad unit id has its "/" separators written as "hu"
            mInterstitialAd.setAdUnitId(itemAdm.fu.replace("hu", "/"));
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // The dialog stays up until the bitmap arrives or loading fails.
            final DialogLoading dialogLoading = new DialogLoading(this);
            dialogLoading.show();
            Uri uri = intent.getData();
            Glide.with(this).load(uri).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    // Both overlay views get the same params so the deform and filter previews
                    // cover the image at the size it is displayed.
                    RelativeLayout.LayoutParams p = OtherUntil.getParams(resource, ActivityFace.this);
                    meshView.setLayoutParams(p);
                    gpuImageView.setLayoutParams(p);
                    ct.setBitmap(resource);
                    if (dialogLoading.isShowing())
                        dialogLoading.cancel();
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    // A failed load leaves nothing to edit, so the activity closes.
                    dialogLoading.cancel();
                    finish();
                }
            });
        }
    }

    private void initView() {
        ct = findViewById(R.id.ct);
        SeekBar sbWhiten = findViewById(R.id.sb_whiten);
        sbWhiten.setOnSeekBarChangeListener(this);
        findViewById(R.id.ic_back).setOnClickListener(this);
        imSave = findViewById(R.id.ic_save);
        imSave.setOnClickListener(this);
        imShare = findViewById(R.id.ic_share);
        imShare.setOnClickListener(this);
        findViewById(R.id.lm_blur).setOnClickListener(this);
        findViewById(R.id.lm_smooth).setOnClickListener(this);
        findViewById(R.id.lm_whiten).setOnClickListener(this);
        findViewById(R.id.lm_revert).setOnClickListener(this);
        findViewById(R.id.lm_deform).setOnClickListener(this);
        findViewById(R.id.lm_filter).setOnClickListener(this);
        findViewById(R.id.im_h).setOnClickListener(this);
        findViewById(R.id.im_v).setOnClickListener(this);
        findViewById(R.id.im_rep).setOnClickListener(this);
        findViewById(R.id.im_done).setOnClickListener(this);
        SeekBar sbDeform = findViewById(R.id.sb_deform);
        sbDeform.setOnSeekBarChangeListener(this);
        meshView = findViewById(R.id.view_deform);
        gpuImageView = findViewById(R.id.gpuimage);

        // Built parallel to `idMode`, so an id's index in `idMode` finds its view here.
        lmMode = new LayoutMode[idMode.length];
        for (int i = 0; i < idMode.length; i++) {
            lmMode[i] = findViewById(idMode[i]);
            lmMode[i].setOnClickListener(this);
        }
        // Starts with the move button highlighted, which also turns zoom on in `ct`.
        chooseLayoutMode(idMode[0]);
        llMode = findViewById(R.id.ll_mode);
        llBlurSmooth = findViewById(R.id.ll_blur_smooth);
        llWhiten = findViewById(R.id.ll_whiten);
        // Whiten panel width is the screen width minus the `layout_mode_h` dimension, e.g. 1080 px
        // − 200 px = 880 px.
        int w = (int) (getResources().getDisplayMetrics().widthPixels - getResources().getDimension(R.dimen.layout_mode_h));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llWhiten.getLayoutParams();
        params.width = w;
        llWhiten.setLayoutParams(params);
        llRevert = findViewById(R.id.ll_revert);
        llDeform = findViewById(R.id.ll_deform);
        llFilter = findViewById(R.id.ll_filter);
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        arrFilter = new ArrayList<>();
        arrFilter.addAll(OtherUntil.listPaper());
        adapterFilter = new AdapterFilter(this, arrFilter, new AdapterFilter.ResultFilter() {
            @Override
            public void onResult(GPUImageFilterTools.FilterType filterType, int value, int pos) {
                adapterFilter.setPosChoose(pos);
                adapterFilter.notifyDataSetChanged();
                if (pos == 0) {
                    gpuImageView.setImage(ct.getBmOrigin());
                    mFilter = new GPUImageFilter();
                    gpuImageView.setFilter(mFilter);
                } else {
                    GPUImageFilter filter = GPUImageFilterTools.createFilterForType(ActivityFace.this, filterType);

                    if (mFilter == null || filter != mFilter) {
                        mFilter = filter;
                        gpuImageView.setFilter(mFilter);
                        mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
                        if (value <= 100)
                            mFilterAdjuster.adjust(value);
                        // Redraws the preview so the new filter and strength are shown.
                        gpuImageView.requestRender();
                    }
                }
            }
        });
        rv.setAdapter(adapterFilter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ic_back:
                onBackPressed();
                break;
            case R.id.ic_save:
                // The ad is shown if ready, then `SaveImage` writes `ct`'s bitmap asynchronously
                // and the toast appears when it finishes.
                if (mInterstitialAd != null && mInterstitialAd.isLoaded())
                    mInterstitialAd.show();
                new SaveImage(this) {
                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        Toast.makeText(ActivityFace.this, "Complete", Toast.LENGTH_SHORT).show();
                    }
                }.execute(ct.getBmOrigin());
                break;
            case R.id.ic_share:
                if (mInterstitialAd != null && mInterstitialAd.isLoaded())
                    mInterstitialAd.show();
                OtherUntil.shareImageFunction(ct.getBmOrigin(), this);
                break;
            case R.id.lm_move:
                chooseLayoutMode(idMode[0]);
                break;
            case R.id.lm_blur:
                // Blur and smooth share one panel; `changeLayout` tells them apart by the id and
                // sets the mode and labels.
                changeLayout(llMode, llBlurSmooth, view.getId());
                break;
            case R.id.lm_smooth:
                changeLayout(llMode, llBlurSmooth, view.getId());
                break;
            case R.id.lm_whiten:
                changeLayout(llMode, llWhiten, view.getId());
                break;
            case R.id.lm_revert:
                changeLayout(llMode, llRevert, view.getId());
                break;
            case R.id.lm_deform:
                changeLayout(llMode, llDeform, view.getId());
                break;
            case R.id.lm_filter:
                changeLayout(llMode, llFilter, view.getId());
                break;
            case R.id.lm_mode_blur_smooth:
                // Choosing the brush mode turns eraser off, and the eraser button below turns it
                // on; both only change the highlight otherwise.
                ct.setEraser(false);
                chooseLayoutMode(view.getId());
                break;
            case R.id.lm_mode_eraser:
                ct.setEraser(true);
                chooseLayoutMode(view.getId());
                break;
            case R.id.lm_mode_size:
                // The label was set by `changeLayout` to "Blur" or "Smooth", so dialog mode 0
                // edits blur size and mode 2 edits smooth size.
                if (lmMode[1].getText().equals("Blur"))
                    showDialogValue(0, ct.getBlurValue());
                else showDialogValue(2, ct.getSmoothValue());
                break;
            case R.id.lm_mode_touch:
                // Touch (mode 4) and stroke (mode 1) both end in `ct.setStroke`, but the dialog
                // starts from `getStroke` and `getStrokeRevert` respectively.
                showDialogValue(4, ct.getStroke());
                break;
            case R.id.lm_mode_revert:
                ct.setEraser(false);
                chooseLayoutMode(view.getId());
                break;
            case R.id.lm_mode_90:
                // Not passed to `chooseLayoutMode`, so the highlight and zoom state stay as they
                // are.
                ct.set90();
                break;
            case R.id.lm_mode_stroke:
                showDialogValue(1, ct.getStrokeRevert());
                break;
            case R.id.lm_mode_done:
                ct.apply();
                break;
            case R.id.im_h:
                meshView.setWarp(1);
                break;
            case R.id.im_v:
                meshView.setWarp(0);
                break;
            case R.id.im_rep:
                meshView.reloadWarp();
                break;
            case R.id.im_done:
                // Commits the warped bitmap into `ct`, then reuses `onBackPressed` to return to
                // the menu and hide the mesh view.
                ct.apply(meshView.getBitmap());
                onBackPressed();
                break;
            case R.id.lm_paper:
                // The filter list is reloaded and reset to position 0 only when switching
                // category; tapping the highlighted category keeps the current selection.
                if (view.getId() != idLmChoose) {
                    arrFilter.clear();
                    arrFilter.addAll(OtherUntil.listPaper());
                    adapterFilter.setPosChoose(0);
                    adapterFilter.notifyDataSetChanged();
                }
                chooseLayoutMode(view.getId());
                break;
            case R.id.lm_light:
                if (view.getId() != idLmChoose) {
                    arrFilter.clear();
                    arrFilter.addAll(OtherUntil.listLightingFilter());
                    adapterFilter.setPosChoose(0);
                    adapterFilter.notifyDataSetChanged();
                }
                chooseLayoutMode(view.getId());
                break;
            case R.id.lm_texture:
                if (view.getId() != idLmChoose) {
                    arrFilter.clear();
                    arrFilter.addAll(OtherUntil.listTextureFilter());
                    adapterFilter.setPosChoose(0);
                    adapterFilter.notifyDataSetChanged();
                }
                chooseLayoutMode(view.getId());
                break;
        }
    }

    /**
     * Does nothing if `idLayout` is already chosen. Zoom is enabled only for the move button. The
     * old highlight gets the transparent selector back and the new button turns grey. Callers
     * always pass ids from `idMode`.
     */
    private void chooseLayoutMode(int idLayout) {
        if (idLayout == idLmChoose)
            return;
        if (idLayout == idMode[0])
            ct.setEnableZoom(true);
        else ct.setEnableZoom(false);
        // On the first call `idLmChoose` is 0, so no button matches and nothing is reset.
        for (int i = 0; i < idMode.length; i++)
            if (idMode[i] == idLmChoose) {
                lmMode[i].setBackgroundResource(R.drawable.sel_tran);
                break;
            }
        idLmChoose = idLayout;
        for (int i = 0; i < idMode.length; i++)
            if (idMode[i] == idLayout) {
                lmMode[i].setBackgroundColor(Color.parseColor("#CACACA"));
                break;
            }
    }

    /**
     * Direction is decided by whether `viewHide` is `llMode`. Leaving the menu hides save/share,
     * records the panel in `ll` and disables zoom and eraser. Returning shows them, clears `ct`
     * when leaving the revert panel, and reselects the move button. `idView` then sets `ct`'s
     * mode: blur 0, revert 1, smooth 2; `onBackPressed` passes 0, which matches none.
     */
    private void changeLayout(View viewHide, View viewShow, int idView) {
        if (viewHide == llMode) {
            imSave.setVisibility(View.GONE);
            imShare.setVisibility(View.GONE);
            imSave.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
            imShare.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
            ll = (LinearLayout) viewShow;
            ct.setEnableZoom(false);
            ct.setEraser(false);
        } else {
            imSave.setVisibility(View.VISIBLE);
            imShare.setVisibility(View.VISIBLE);
            imSave.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
            imShare.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
            if (viewHide == llRevert)
                ct.clear();
            ct.setEnableZoom(true);
            chooseLayoutMode(idMode[0]);
        }
        // The mesh view gets a fresh copy of the current bitmap and its warp is reset, so earlier
        // deforms don't carry over.
        if (viewShow == llDeform) {
            meshView.setImageBitmapToView(ct.getBmOrigin(), false);
            meshView.setShowing(true);
            meshView.setVisibility(View.VISIBLE);
            meshView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
            meshView.reloadWarp();
        } else if (viewShow == llFilter) {
            gpuImageView.getGPUImage().deleteImage();
            gpuImageView.setImage(ct.getBmOrigin());
            ct.setVisibility(View.GONE);
            lmMode[0].setVisibility(View.INVISIBLE);
            lmMode[0].startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
            rv.setVisibility(View.VISIBLE);
            rv.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_show));
        }
        viewHide.setVisibility(View.GONE);
        viewShow.setVisibility(View.VISIBLE);
        viewHide.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_hide));
        viewShow.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_show));

        // Sets both labels that the size button reads later in `onClick`.
        if (idView == R.id.lm_blur) {
            ct.setMode(0);
            lmMode[1].setTextImage("Blur", R.drawable.ic_blur);
            lmMode[2].setTextImage("Blur Size", R.drawable.ic_blur_size);
            chooseLayoutMode(idMode[1]);
        } else if (idView == R.id.lm_smooth) {
            ct.setMode(2);
            lmMode[1].setTextImage("Smooth", R.drawable.ic_smooth);
            lmMode[2].setTextImage("Smooth Size", R.drawable.ic_smooth_size);
            chooseLayoutMode(idMode[1]);
        } else if (idView == R.id.lm_revert) {
            ct.setMode(1);
        }
    }

    /**
     * `mode` is passed to the dialog and returned in `result`. Modes 0, 1, 2 and 4 map to `ct`
     * setters; any other value is ignored.
     */
    private void showDialogValue(final int mode, int start) {
        new DialogValue(this, mode, start, new DialogValue.ITFDialogValue() {

            @Override
            public void result(int mode, int value) {
                switch (mode) {
                    case 0:
                        ct.setBlurValue(value);
                        break;
                    case 1:
                        ct.setStroke(value);
                        break;
                    case 2:
                        ct.setSmoothValue(value);
                        break;
                    case 4:
                        ct.setStroke(value);
                        break;
                }
            }
        }).show();
    }

    @Override
    public void onBackPressed() {
        // A hidden menu means a panel is open; otherwise back press falls through to the default
        // behaviour.
        if (llMode.getVisibility() == View.GONE) {
            // `ll` is passed as the view to hide, so `changeLayout` takes its return-to-menu
            // branch; id 0 leaves `ct`'s mode unchanged.
            changeLayout(ll, llMode, 0);
            // The deform result is only committed by `im_done`; here the mesh view is just hidden.
            if (ll == llDeform) {
                meshView.setVisibility(View.GONE);
                meshView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
            } else if (ll != llRevert) {
                if (ll == llFilter) {
                    // `capture` can block (it declares `InterruptedException`), so it runs off the
                    // main thread at the original bitmap's size. A null result leaves `ct`
                    // untouched.
                    new AsyncTask<Void, Void, Bitmap>() {
                        @Override
                        protected Bitmap doInBackground(Void... voids) {
                            Bitmap bitmap = null;
                            try {
                                bitmap = gpuImageView.capture(ct.getBmOrigin().getWidth(), ct.getBmOrigin().getHeight());
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            return bitmap;
                        }

                        @Override
                        protected void onPostExecute(Bitmap bitmap) {
                            super.onPostExecute(bitmap);
                            if (bitmap != null)
                                ct.apply(bitmap);
                        }
                    }.execute();
                    // Restores the views that `changeLayout` hid when the filter panel opened.
                    ct.setVisibility(View.VISIBLE);
                    lmMode[0].setVisibility(View.VISIBLE);
                    lmMode[0].startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
                    rv.setVisibility(View.GONE);
                    rv.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_hide));
                }
                // Runs for the blur/smooth, whiten and filter panels; for filter it runs before
                // the captured bitmap arrives, which is applied later in `onPostExecute`.
                ct.apply();
            }
        } else
            super.onBackPressed();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only the deform bar reacts while dragging; the whiten bar is handled when the drag ends.
        if (seekBar.getId() == R.id.sb_deform) {
            // Shifts progress so 300 maps to 0 and divides with integer truncation, e.g. 0 → −60,
            // 304 → 0, 550 → 50.
            meshView.setWarpStrength((progress - 300) / 5);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.sb_whiten) {
            // Scales progress to 0–50 with integer division, e.g. progress 40 of max 100 → 20, so
            // `ct` is updated once per drag.
            int value = seekBar.getProgress() * 50 / seekBar.getMax();
            ct.setWhitenValue(value);
        }
    }
}
