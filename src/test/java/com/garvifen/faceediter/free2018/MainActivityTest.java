/*
 * Robolectric tests of MainActivity's start-up, picking from the gallery, capture with the camera,
 * asking for a rating on back, and the banner. Most tests build a fresh activity through start().
 * Robolectric resets the application between tests, so only the rating test sees state carried
 * from one activity to the next. The gallery and camera tests replay results with
 * ShadowActivity.receiveResult and check the Uri that ActivityFace is started with.
 */
package com.garvifen.faceediter.free2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.home.lib.service.ServiceLove;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * setup() runs create, start and resume and makes the window visible.
     */
    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void pagerStartsFarInAndTheBackgroundIsItsPictureBlurred() throws Exception {
        MainActivity main = start();
        ViewPager pager = main.findViewById(R.id.vp_image);
        // 1 << 30 is 1073741824, the item the pager must open on.
        assertEquals(1 << 30, pager.getCurrentItem());
        // getNextStartedService gives null if setup started no service, and the test then fails
        // with NullPointerException.
        assertEquals(ServiceLove.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        ImageView background = main.findViewById(R.id.im_bg);
        Phone.idleUntil(() -> background.getDrawable() != null);
        Bitmap blurred = ((BitmapDrawable) background.getDrawable()).getBitmap();
        // page 2^30 shows im5: a circle of radius 120 around (150, 200), its edge now soft
        assertEquals(300, blurred.getWidth());
        // With the circle centred at (150, 200) and radius 120, y = 80 lies on its edge and y = 20
        // lies 180 above the centre, outside it. An edge pixel that matches neither side shows
        // that the blur mixed them.
        int edge = blurred.getPixel(150, 80), inside = blurred.getPixel(150, 200), outside = blurred.getPixel(150, 20);
        assertNotEquals(inside, edge);
        assertNotEquals(outside, edge);
        // im5's blue, as near as the decoded bitmap holds it
        assertEquals(0x33, Color.red(inside), 8);
        assertEquals(0xb7, Color.blue(inside), 8);
    }

    @Test
    public void galleryPicksAnImageWithCode1AndOpensTheEditorOnIt() {
        MainActivity main = start();
        main.findViewById(R.id.im_image).performClick();
        ShadowActivity shadow = shadowOf(main);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(1, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // The result is delivered with the pick intent, so it goes back under request code 1; the
        // editor must then open on exactly this Uri.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        Intent edit = shadow.getNextStartedActivity();
        assertEquals(ActivityFace.class.getName(), edit.getComponent().getClassName());
        assertEquals(picture, edit.getData());
    }

    /**
     * The media provider, which hands back the Uri of a capture's file.
     */
    public static class Media extends SearchRecentSuggestionsProvider {
        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded.
            return true;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
    }

    @Test
    public void cameraWritesToAFileThatTheEditorOpens() {
        // Registers Media under MediaStore.AUTHORITY so that calls to that authority reach it.
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.im_camera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(main.get()).getNextStartedActivityForResult();
        // The capture request is read before recreate(); the result then goes to the rebuilt
        // instance, so the output Uri must survive the activity being destroyed and created again.
        ShadowActivity shadow = shadowOf(main.recreate().get());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri file = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("file", file.getScheme());
        // Null data: the editor can only learn the picture from the EXTRA_OUTPUT Uri, which must
        // match the started intent's data.
        shadow.receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(file, shadow.getNextStartedActivity().getData());
    }

    @Test
    public void backAsksForARatingUntilRated() {
        MainActivity main = start();
        main.onBackPressed();
        // Declining with the negative button must let the activity finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());

        // Having declined once does not stop the dialog from being shown on the next back press.
        main = start();
        main.onBackPressed();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        assertFalse(main.isFinishing());
        // The positive button must open the market details page for this package.
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse("market://details?id=" + main.getPackageName()), shadowOf(main).getNextStartedActivity().getData());

        // Once rated, back finishes at once with no dialog.
        MainActivity again = start();
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void bannerOnlyWithAStoredAdItem() {
        RelativeLayout root = start().findViewById(R.id.activity_main);
        // Nothing is stored under "home_lib" yet, so the last child of activity_main must not be
        // an AdView.
        assertFalse(root.getChildAt(root.getChildCount() - 1) instanceof AdView);

        // ShareUntil builds an item only when "bn" is present. commit() writes synchronously, so
        // the next start reads both ids.
        RuntimeEnvironment.getApplication().getSharedPreferences("home_lib", Context.MODE_PRIVATE).edit()
                .putString("bn", "cahupub-1hu2").putString("fu", "cahupub-1hu3").commit();
        root = start().findViewById(R.id.activity_main);
        assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof AdView);
    }
}
