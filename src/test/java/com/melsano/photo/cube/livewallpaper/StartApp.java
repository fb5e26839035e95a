/*
 * Runs the app's main path once under Robolectric and prints what it shows. The launcher's
 * permission request is granted, rupuMainActivity is built from the intent the launcher started,
 * and the run waits until the list's rows are stored. It then prints each row's name and whether
 * its icon shows, follows the tap-to-start button into RupuGalActivity and prints that screen's
 * settings button label.
 */
package com.melsano.photo.cube.livewallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melsano.photo.cube.livewallpaper.code.RupuGalActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README): hosts the app under Robolectric against the replacement more-apps server,
 * does the device's and the user's part only, and prints what the screens show.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        HttpServer server = MoreAppsServer.start(MoreAppsServer.ROOT);
        MainActivity1 launcher = Robolectric.buildActivity(MainActivity1.class).setup().get();
        String[] asked = shadowOf(launcher).getLastRequestedPermission().requestedPermissions;
        System.out.println("Asked for: " + String.join(", ", asked) + " (all granted)");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // new int[asked.length] is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so
        // every permission is answered as granted.
        launcher.onRequestPermissionsResult(shadowOf(launcher).getLastRequestedPermission().requestCode, asked, new int[asked.length]);

        MoreAppsTest.device(500, true, false);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        rupuMainActivity main = Robolectric.buildActivity(rupuMainActivity.class, next).setup().get();
        ListView list = main.findViewById(R.id.list);
        // Waits until an adapter exists and moretheme holds at least as many rows as it lists;
        // with no adapter the wait runs out after about 10 s.
        MoreAppsTest.idleUntil(() -> list.getAdapter() != null
                && DatabaseUtils.queryNumEntries(main.dataBase.sqldb, "moretheme") >= list.getAdapter().getCount());
        server.stop(0);
        TextView txt = main.findViewById(R.id.txt);
        if (txt.getVisibility() == View.VISIBLE)
            System.out.println("Message: " + txt.getText());
        ListAdapter rows = list.getAdapter();
        // rows is null when no adapter was set, and then no row is printed.
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            View row = rows.getView(i, null, list);
            boolean icon = row.findViewById(R.id.mainl).getVisibility() == View.VISIBLE
                    && ((ImageView) row.findViewById(R.id.iv1)).getDrawable() != null;
            System.out.println("Row " + (i + 1) + ": " + ((TextView) row.findViewById(R.id.tvName)).getText()
                    + (icon ? " (icon shown)" : " (no icon)"));
        }

        main.findViewById(R.id.btntaptostart).performClick();
        RupuGalActivity home = Robolectric.buildActivity(RupuGalActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        System.out.println("Home screen button: " + ((Button) home.findViewById(R.id.rupubtnsett)).getText());
    }
}
