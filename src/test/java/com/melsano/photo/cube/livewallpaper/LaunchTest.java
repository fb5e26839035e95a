/*
 * Robolectric tests of the launch flow. MainActivity1 requests four permissions when built, and
 * each test feeds an answer back through onRequestPermissionsResult to check what follows:
 * rupuMainActivity started and the launcher finishing, a rationale dialog, or a toast. The last
 * test follows the tap-to-start button into RupuGalActivity, then that screen's settings button
 * into RupuSettActivity.
 */
package com.melsano.photo.cube.livewallpaper;

import static android.Manifest.permission.BLUETOOTH;
import static android.Manifest.permission.GET_ACCOUNTS;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.Button;

import com.melsano.photo.cube.livewallpaper.code.RupuGalActivity;
import com.melsano.photo.cube.livewallpaper.code.les8.RupuSettActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The launch permissions, "Tap to start" and the home screen's button. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Same order as the request checked in launchAndAnswer, where GET_ACCOUNTS sits at index 3;
     * the results array passed later matches it entry for entry.
     */
    static final String[] PERMISSIONS = {WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, BLUETOOTH, GET_ACCOUNTS};

    /**
     * Builds the launcher, checks its request, then answers every permission with the same code.
     * On a grant the shadow application is granted the permissions first, so checks the activity
     * makes after the callback also see them as granted.
     */
    private MainActivity1 launchAndAnswer(int answer) {
        MainActivity1 activity = Robolectric.buildActivity(MainActivity1.class).setup().get();
        assertEquals(GET_ACCOUNTS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[3]);
        if (answer == PackageManager.PERMISSION_GRANTED)
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        activity.onRequestPermissionsResult(MainActivity1.REQUEST_ID_MULTIPLE_PERMISSIONS, PERMISSIONS,
                new int[]{answer, answer, answer, answer});
        return activity;
    }

    @Test
    public void allGrantedOpensMoreAppsAndFinishes() {
        MainActivity1 activity = launchAndAnswer(PackageManager.PERMISSION_GRANTED);
        assertEquals(rupuMainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedWithRationaleShowsDialogWhoseOkAsksAgainAndCancelCloses() {
        // Marking a rationale as due for storage is what separates this case from
        // refusedForGoodShowsToast, which gets a toast instead of the dialog.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        MainActivity1 activity = launchAndAnswer(PackageManager.PERMISSION_DENIED);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Storage Permission required for this app", shadowOf(dialog).getMessage().toString());
        // Kept so that the check after the OK click can confirm, by identity, that a fresh
        // permission request was issued.
        Object firstRequest = shadowOf(activity).getLastRequestedPermission();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so that work posted by the click runs before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(firstRequest, shadowOf(activity).getLastRequestedPermission());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedForGoodShowsToast() {
        // No rationale is set here, so the denial takes the toast path rather than the dialog.
        launchAndAnswer(PackageManager.PERMISSION_DENIED);
        assertEquals("Go to settings and enable salpermissions", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapToStartOpensHomeWhoseButtonOpensSettings() {
        rupuMainActivity main = Robolectric.buildActivity(rupuMainActivity.class).setup().get();
        main.findViewById(R.id.btntaptostart).performClick();
        assertEquals(RupuGalActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Built on its own rather than from the started intent, since only the button's label and
        // its target are checked.
        RupuGalActivity home = Robolectric.buildActivity(RupuGalActivity.class).setup().get();
        Button settings = home.findViewById(R.id.rupubtnsett);
        assertEquals("Settings", settings.getText().toString());
        settings.performClick();
        assertEquals(RupuSettActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
