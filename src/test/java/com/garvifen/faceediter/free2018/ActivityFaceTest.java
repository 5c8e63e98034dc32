/*
 * Drives the editing activity under Robolectric with native graphics. Setup opens it on the
 * striped picture and keeps a copy of the picture as first loaded. Each test then taps views,
 * sends touches or answers dialogs, and compares the result against that copy. Work done off the
 * main thread is awaited by idling until the loading dialog closes. rowKept compares one 120 pixel
 * row of the current picture with the copy, so a stroke along row 40 should change that row and
 * leave rows far from it as they were.
 */
package com.garvifen.faceediter.free2018;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.garvifen.faceediter.free2018.custom.CustomGroup;
import com.garvifen.faceediter.free2018.custom.LayoutMode;
import com.garvifen.faceediter.free2018.custom.MeshView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDissolveBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * The editing screen on a picture of close grey stripes, 120 by 80 pixels, fitted across the
 * width of the view, so the view's middle row is the picture's row 40.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityFaceTest {
    private ActivityFace face;
    private CustomGroup ct;
    private Bitmap first;

    @Before
    public void open() throws Exception {
        face = Phone.face(Phone.stripes());
        ct = face.findViewById(R.id.ct);
        // The copy is taken before any edit, so later drawing into the view's picture can't reach
        // it.
        first = ct.getBmOrigin().copy(Bitmap.Config.ARGB_8888, false);
    }

    private void click(int id) {
        face.findViewById(id).performClick();
    }

    /**
     * All three events share one time, and the move jumps straight to the end point, so a painting
     * stroke becomes one straight line from start to end, with the down event first painting a
     * dot.
     */
    private void swipe(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /**
     * A stroke along the picture's row 40, then a wait until the effect copy is made.
     */
    private void strokeMiddleRow() throws InterruptedException {
        // x from 0 to the view's width covers the picture's columns 0 to 119, since the picture
        // fills the width.
        swipe(ct, 0, ct.getHeight() / 2f, ct.getWidth(), ct.getHeight() / 2f);
        waitForLoading();
    }

    private void waitForLoading() throws InterruptedException {
        Phone.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Moves the open DialogValue's seek bar to progress and presses OK.
     */
    private void answerDialog(int progress) {
        // DialogValue's content is a vertical LinearLayout with the seek bar as child 0 and OK as
        // child 1, and this follows that order.
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ViewGroup layout = (ViewGroup) content.getChildAt(0);
        ((SeekBar) layout.getChildAt(0)).setProgress(progress);
        layout.getChildAt(1).performClick();
    }

    private int[] pixels(Bitmap bitmap) {
        int[] pixels = new int[120 * 80];
        bitmap.getPixels(pixels, 0, 120, 0, 0, 120, 80);
        return pixels;
    }

    private boolean rowKept(int y) {
        return Arrays.equals(Arrays.copyOfRange(pixels(first), y * 120, y * 120 + 120),
                Arrays.copyOfRange(pixels(ct.getBmOrigin()), y * 120, y * 120 + 120));
    }

    private boolean shown(int id) {
        return face.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void opensThePictureAtItsSize() {
        assertEquals(120, ct.getBmOrigin().getWidth());
        assertEquals(80, ct.getBmOrigin().getHeight());
        ViewGroup.LayoutParams params = face.findViewById(R.id.gpuimage).getLayoutParams();
        assertEquals(face.getResources().getDisplayMetrics().widthPixels, params.width);
        // The picture fills the width, so the height is the width times 80 / 120, with 1 allowed
        // for rounding.
        assertEquals(params.width * 80 / 120, params.height, 1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void noPictureClosesTheLoadingAndTheEditor() throws Exception {
        // Started with an empty intent, the editor has no picture to open.
        face = Robolectric.buildActivity(ActivityFace.class, new Intent()).setup().get();
        waitForLoading();
        assertTrue(face.isFinishing());
    }

    @Test
    public void moveDragsThePictureAndLeavesItAsItIs() {
        Bitmap before = Phone.draw(ct);
        swipe(ct, 100, 100, 140, 100);
        Bitmap after = Phone.draw(ct);
        // Each pixel of the middle row shows up 40 pixels to the right, the length of the swipe,
        // so the picture was only moved; row 40 of the picture itself stays as it was.
        for (int x = 0; x < 100; x++) {
            assertEquals(before.getPixel(x, ct.getHeight() / 2), after.getPixel(x + 40, ct.getHeight() / 2));
        }
        assertTrue(rowKept(40));
    }

    @Test
    public void blurPaintedThenDoneChangesThePictureUnderTheStrokeOnly() throws Exception {
        click(R.id.lm_blur);
        strokeMiddleRow();
        click(R.id.lm_mode_done);
        assertFalse(rowKept(40));
        assertTrue(rowKept(2));
        assertTrue(rowKept(78));
    }

    @Test
    public void eraserAndBlurValue1LeaveThePicture() throws Exception {
        click(R.id.lm_blur);
        strokeMiddleRow();
        // The eraser stroke clears the same path from the mask, so nothing of the blur shows where
        // the picture is merged.
        click(R.id.lm_mode_eraser);
        strokeMiddleRow();
        click(R.id.lm_mode_done);
        assertTrue(rowKept(40));

        click(R.id.lm_mode_blur_smooth);
        click(R.id.lm_mode_size);
        // Progress 0 plus the blur minimum of 1 gives a blur value of 1.
        answerDialog(0);
        assertEquals(1, ct.getBlurValue());
        waitForLoading();
        strokeMiddleRow();
        click(R.id.lm_mode_done);
        assertTrue(rowKept(40));
    }

    @Test
    public void smoothPaintedThenBackChangesThePictureUnderTheStroke() throws Exception {
        click(R.id.lm_smooth);
        assertEquals("Smooth", ((LayoutMode) face.findViewById(R.id.lm_mode_blur_smooth)).getText());
        strokeMiddleRow();
        // Back here merges the smoothing as Done does, and the tool bar shows again.
        face.onBackPressed();
        assertFalse(rowKept(40));
        assertTrue(rowKept(2));
        assertTrue(shown(R.id.ll_mode));
    }

    @Test
    public void whitenLightensTheWholePicture() throws Exception {
        click(R.id.lm_whiten);
        SeekBar bar = face.findViewById(R.id.sb_whiten);
        bar.setProgress(bar.getMax());
        // Called directly, as lifting a finger off the bar would call it; setProgress alone
        // doesn't report the end of a touch.
        face.onStopTrackingTouch(bar);
        waitForLoading();
        face.onBackPressed();
        // Red rises by more than 30 at two opposite corners, so the whole picture was whitened,
        // not a stroke.
        assertTrue(Color.red(ct.getBmOrigin().getPixel(0, 0)) > Color.red(first.getPixel(0, 0)) + 30);
        assertTrue(Color.red(ct.getBmOrigin().getPixel(119, 79)) > Color.red(first.getPixel(119, 79)) + 30);
    }

    @Test
    public void revertPaintsTheFirstPictureBackAndRotateTurnsIt() throws Exception {
        // Starting from a whitened picture, reverting row 40 brings back its first pixels there
        // while row 2 stays whitened.
        whitenLightensTheWholePicture();
        click(R.id.lm_revert);
        swipe(ct, 0, ct.getHeight() / 2f, ct.getWidth(), ct.getHeight() / 2f);
        assertTrue(rowKept(40));
        assertFalse(rowKept(2));
        // revert keeps a brush width of its own
        int stroke = ct.getStroke();
        click(R.id.lm_mode_stroke);
        // With revert current, progress 0 plus the minimum of 5 gives a width of 5.
        answerDialog(0);
        assertEquals(5, ct.getStrokeRevert());
        assertEquals(stroke, ct.getStroke());

        int corner = ct.getBmOrigin().getPixel(0, 79);
        click(R.id.lm_mode_90);
        assertEquals(80, ct.getBmOrigin().getWidth());
        assertEquals(120, ct.getBmOrigin().getHeight());
        // turned clockwise: the bottom left corner goes to the top left
        assertEquals(corner, ct.getBmOrigin().getPixel(0, 0));
        // Back after a turn keeps the turned size, 80 wide.
        face.onBackPressed();
        assertEquals(80, ct.getBmOrigin().getWidth());
    }

    @Test
    public void deformWarpsAroundTheCentreAndDoneHandsThePictureOn() {
        click(R.id.lm_deform);
        MeshView mesh = face.findViewById(R.id.view_deform);
        assertTrue(shown(R.id.view_deform));
        SeekBar bar = face.findViewById(R.id.sb_deform);
        bar.setProgress(550);
        Bitmap warped = mesh.getBitmap();
        assertFalse(Arrays.equals(pixels(first), pixels(warped)));
        // The corners lie hypot(60, 40), about 72, from the centre, past MeshView's fade radius of
        // min(120, 80) / 2 = 40, so their fade is 0 and they stay in place at any strength.
        assertEquals(first.getPixel(0, 0), warped.getPixel(0, 0));
        assertEquals(first.getPixel(119, 79), warped.getPixel(119, 79));
        click(R.id.im_rep);
        // After im_rep the mesh draws the picture unchanged, as at strength 0, where move is 0 and
        // each vertex stays on its grid point.
        assertArrayEquals(pixels(first), pixels(mesh.getBitmap()));

        bar.setProgress(0);
        click(R.id.im_done);
        assertEquals(120, ct.getBmOrigin().getWidth());
        assertEquals(80, ct.getBmOrigin().getHeight());
        // Done still hands on a changed picture of the same size, so progress 0 is not the bar's
        // neutral point.
        assertFalse(Arrays.equals(pixels(first), pixels(ct.getBmOrigin())));
        assertFalse(shown(R.id.view_deform));
        assertTrue(shown(R.id.ll_mode));
    }

    @Test
    public void filterGroupsFillTheListAndATapSetsItsFilter() throws Exception {
        click(R.id.lm_filter);
        RecyclerView rv = face.findViewById(R.id.rv);
        assertTrue(shown(R.id.rv));
        assertFalse(shown(R.id.ct));
        // The list binds its items only while the main looper runs, so it is idled before a child
        // is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        rv.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(rv.getChildAt(0).getBackground() instanceof ColorDrawable);

        click(R.id.lm_light);
        shadowOf(Looper.getMainLooper()).idle();
        // Changing the group refills the list, and its first item has the colour background again.
        assertEquals(0xff4d98ef, ((ColorDrawable) rv.getChildAt(0).getBackground()).getColor());
        rv.getChildAt(1).performClick();
        GPUImageView gpuImageView = face.findViewById(R.id.gpuimage);
        // Item 1 of the lighting list is brightness, since the original comes first.
        assertTrue(gpuImageView.getFilter() instanceof GPUImageBrightnessFilter);
        click(R.id.lm_texture);
        shadowOf(Looper.getMainLooper()).idle();
        rv.getChildAt(1).performClick();
        assertTrue(gpuImageView.getFilter() instanceof GPUImageDissolveBlendFilter);

        // Item 0 gives the exact base class, and the current bitmap, read by reflection from the
        // private mCurrentBitmap field, is the editor's picture again rather than the one set just
        // before.
        gpuImageView.setImage(first);
        rv.getChildAt(0).performClick();
        assertEquals(GPUImageFilter.class, gpuImageView.getFilter().getClass());
        Field current = gpuImageView.getGPUImage().getClass().getDeclaredField("mCurrentBitmap");
        current.setAccessible(true);
        assertEquals(ct.getBmOrigin(), current.get(gpuImageView.getGPUImage()));
    }

    @Test
    public void saveWritesThePictureAsPng() throws Exception {
        click(R.id.ic_save);
        // The save finishes off the main thread, so the test idles until the Complete toast shows.
        Phone.idleUntil(() -> "Complete".equals(ShadowToast.getTextOfLatestToast()));
        File[] saved = new File(Environment.getExternalStorageDirectory(), face.getString(R.string.app_name)).listFiles();
        // The folder holds the one saved file, and it decodes to the same pixels as the picture.
        assertEquals(1, saved.length);
        assertTrue(BitmapFactory.decodeFile(saved[0].getPath()).sameAs(ct.getBmOrigin()));
    }

    @Test
    public void shareSendsThePictureAsAnImage() {
        click(R.id.ic_share);
        // The chooser intent carries the ACTION_SEND intent in EXTRA_INTENT.
        Intent send = shadowOf(face).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri file = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(BitmapFactory.decodeFile(file.getPath()).sameAs(ct.getBmOrigin()));
    }

    @Test
    public void backClosesTheOpenPanelThenLeaves() {
        click(R.id.lm_blur);
        assertTrue(shown(R.id.ll_blur_smooth));
        // The first back closes the blur panel and shows the tool bar again; only the second back
        // finishes the activity.
        click(R.id.ic_back);
        assertTrue(shown(R.id.ll_mode));
        assertFalse(shown(R.id.ll_blur_smooth));
        assertFalse(face.isFinishing());
        click(R.id.ic_back);
        assertTrue(face.isFinishing());
    }
}
