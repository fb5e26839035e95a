/*
 * Robolectric tests of RupuMPhoto's photo flow. Fake crop apps are installed through the shadow
 * package manager, gallery or camera picks are started by clicking the activity's buttons, and
 * results are fed back with receiveResult, following each started intent in turn: chooser, camera
 * capture, then crop. The tests check the crop request, that the cropped bitmap lands in
 * RupuGalActivity.rupuphotu and the preview, the dialog offered for two crop apps, the cleanup on
 * cancel, and the two navigation buttons.
 */
package com.melsano.photo.cube.livewallpaper.code.les8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.melsano.photo.cube.livewallpaper.R;
import com.melsano.photo.cube.livewallpaper.code.RupuGalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Picking a photo from the gallery or the camera, the crop step and the two buttons. */
@RunWith(RobolectricTestRunner.class)
public class RupuMPhotoTest {
    /**
     * The controller is kept so that a test can recreate the activity; activity is then
     * reassigned, because results must go to the new instance.
     */
    private final ActivityController<RupuMPhoto> controller = Robolectric.buildActivity(RupuMPhoto.class).setup();
    private RupuMPhoto activity = controller.get();
    /**
     * The gallery entry's URI from the last pickFromGallery, compared with the crop request's data
     * and queried after a cancel.
     */
    private Uri picked;

    /** The device's media scanner, which MediaStore.scanFile asks for the camera's file: it keeps the file's URI. */
    public static class DeviceMediaScanner extends ContentProvider {
        /**
         * Answers every call with a file URI for arg under EXTRA_STREAM; the other methods return
         * empty or zero values.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Installs crop apps with the given labels, as the device would have them. */
    private void cropApps(String... labels) {
        for (String label : labels) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "crop." + label;
            info.activityInfo.name = "crop." + label + ".Crop";
            info.activityInfo.applicationInfo = new ApplicationInfo();
            info.activityInfo.applicationInfo.packageName = info.activityInfo.packageName;
            info.activityInfo.applicationInfo.nonLocalizedLabel = label;
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                    new Intent("com.android.camera.action.CROP").setType("image/*"), info);
        }
    }

    /** The user takes a shot with the camera app, the activity maybe recreated meanwhile; returns its file. */
    private File shootWithCamera(boolean recreatedMeanwhile) {
        Robolectric.setupContentProvider(DeviceMediaScanner.class, MediaStore.AUTHORITY);
        activity.findViewById(R.id.btnphotocam).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        File shot = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertTrue(shot.getName().matches("melsano_\\d+\\.jpg"));
        assertTrue(shot.isFile());
        // Recreating before the result arrives checks that the pending camera file is still known
        // to the rebuilt activity, which its deletion after the crop depends on.
        if (recreatedMeanwhile)
            activity = controller.recreate().get();
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        return shot;
    }

    /** The gallery holds a photo; the user picks it. */
    private Intent pickFromGallery() {
        ContentValues photo = new ContentValues();
        photo.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.jpg");
        photo.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // A real MediaStore row, so that the picked URI can be queried later to confirm it was not
        // deleted.
        picked = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
        activity.findViewById(R.id.btnphotogallery).performClick();
        // The gallery button starts a chooser wrapping ACTION_GET_CONTENT, so the inner intent is
        // read from EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent content = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());
        assertEquals("image/*", content.getType());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        // The intent started after the result: the crop request when exactly one crop app exists,
        // or null when there are none or several.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void galleryPickIsCroppedIntoThePhotoAndPreview() {
        cropApps("Cropper");
        Intent crop = pickFromGallery();
        assertEquals("crop.Cropper.Crop", crop.getComponent().getClassName());
        assertEquals(picked, crop.getData());
        // The crop asks for 128 by 128 output, and the result below carries a bitmap of that size
        // under data.
        assertEquals(128, crop.getIntExtra("outputX", 0));
        assertEquals(128, crop.getIntExtra("outputY", 0));
        Bitmap cropped = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        // assertSame checks that this very instance is stored and shown.
        assertSame(cropped, RupuGalActivity.rupuphotu);
        assertSame(cropped, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.rupuimgview)).getDrawable()).getBitmap());
    }

    @Test
    public void cameraShotIsCroppedThenItsFileDeletedEvenAfterRecreation() {
        cropApps("Cropper");
        // Passing true recreates the activity between starting the camera and receiving its
        // result.
        File shot = shootWithCamera(true);
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.fromFile(shot), crop.getData());
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888)));
        assertFalse(shot.exists());
    }

    @Test
    public void cropAppChoice() {
        // With no crop app installed nothing is started, and a toast explains why.
        assertNull(pickFromGallery());
        assertEquals("Can not find image crop app", ShadowToast.getTextOfLatestToast());

        // Two apps give a dialog instead of a direct start; clicking row 1 starts the second app's
        // activity.
        cropApps("First", "Second");
        assertNull(pickFromGallery());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Choose Crop App", shadowOf(dialog).getTitle().toString());
        ListAdapter rows = dialog.getListView().getAdapter();
        assertEquals("Second", ((TextView) rows.getView(1, null, dialog.getListView()).findViewById(R.id.rupucroptitle)).getText().toString());
        shadowOf(dialog).clickOnItem(1);
        assertEquals("crop.Second.Crop", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Both crop apps remain, so the dialog shows again; cancelling it after a gallery pick
        // must keep the MediaStore entry, while cancelling after a camera shot deletes the shot
        // file.
        pickFromGallery();
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        // Idles so that work posted by the cancel runs before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        try (Cursor left = activity.getContentResolver().query(picked, null, null, null, null)) {
            assertEquals(1, left.getCount());
        }

        File shot = shootWithCamera(false);
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shot.exists());
    }

    @Test
    public void cancelledCropLeavesThePhoto() {
        // The static field may still hold a photo from an earlier test; a cancelled crop must
        // leave it even though its result carries a bitmap.
        Bitmap before = RupuGalActivity.rupuphotu;
        cropApps("Cropper");
        Intent crop = pickFromGallery();
        shadowOf(activity).receiveResult(crop, Activity.RESULT_CANCELED,
                new Intent().putExtra("data", Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888)));
        assertSame(before, RupuGalActivity.rupuphotu);
    }

    @Test
    public void setWallpaperAndHomeButtons() {
        // btnsetwall2 opens the live wallpaper chooser; the home button opens RupuGalActivity and
        // finishes this screen.
        activity.findViewById(R.id.btnsetwall2).performClick();
        assertEquals("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER", shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.rupubtnhome).performClick();
        assertEquals(RupuGalActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
