/*
 * Robolectric tests of rupuMainActivity's more-apps list. Each test prepares the device through
 * device(), which sets mounted storage with a given free size and the Wi-Fi and mobile states, may
 * start MoreAppsServer on a served folder, then builds the activity and waits through idleUntil
 * until the moretheme table holds the expected rows. The checks cover row names, icons and their
 * saved paths, link taps, icons that are skipped, the offline cache, a failed HTTP call and the
 * storage dialogs.
 */
package com.melsano.photo.cube.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The more-apps list, online against the replacement server and offline. */
@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {
    /**
     * Set only by tests that serve files; stopServer stops it after each test.
     */
    private HttpServer server;

    /** The device's part: storage with the given free megabytes, and the two networks. */
    static void device(long freeMegabytes, boolean wifiUp, boolean mobileUp) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 256 blocks per megabyte matches a 4096-byte block (256 × 4096 = 1 MiB); for example 500
        // gives 128000 blocks, registered alike as total, free and available.
        int blocks = (int) (freeMegabytes * 256);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks, blocks, blocks);
        // Both network types are set on every call, so calling device() again replaces the earlier
        // states.
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, "WIFI", wifiUp));
        cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, "MOBILE", mobileUp));
    }

    private static NetworkInfo network(int type, String name, boolean up) {
        // The shadow factory takes state, type, subtype 0, availability and connection but no type
        // name, which is why the name is then written into mTypeName by reflection.
        NetworkInfo info = ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, up);
        ReflectionHelpers.setField(info, "mTypeName", name);
        return info;
    }

    /** A server folder whose list holds the given items, each "appname|image path", with sky.png as i.png. */
    private static File serverRoot(String... items) throws Exception {
        // Builds the layout the app fetches: playstore/json_file_my_app.php holds a JSON object
        // keyed by the app's title, whose array lists the items, and i.png is a copy of sky.png.
        File root = Files.createTempDirectory("moreapps").toFile();
        new File(root, "playstore").mkdirs();
        StringBuilder list = new StringBuilder();
        for (String item : items) {
            // For example "Inside|i.png" gives appname Inside and an image path ending in i.png, a
            // file the folder holds, while "Broken|missing.png" points at a file it lacks.
            String[] parts = item.split("\\|");
            // A comma goes before every entry except the first, which keeps the array valid JSON.
            list.append(list.length() == 0 ? "" : ",").append("{\"id\": \"1\", \"appname\": \"").append(parts[0])
                    .append("\", \"image\": \"http://apps.example/").append(parts[1]).append("\", \"link\": \"l\"}");
        }
        Files.write(new File(root, "playstore/json_file_my_app.php").toPath(),
                ("{\"Photo 3D Cube Live Wallpaper\": [" + list + "]}").getBytes());
        Files.copy(new File(MoreAppsServer.ROOT, "icons/sky.png").toPath(), new File(root, "i.png").toPath());
        return root;
    }

    /** Waits for the list's background work, idling the main looper, until it is done (10 s at most). */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of a 50 ms sleep plus a main-looper idle, about 10 s; on timeout it
        // returns silently and leaves the following assertions to fail.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private rupuMainActivity startOnline(File root, int rows, boolean mobileUp) throws Exception {
        // The activity is built only after the server and the device are ready, and its first
        // message must be the waiting text.
        server = MoreAppsServer.start(root);
        device(500, true, mobileUp);
        rupuMainActivity activity = Robolectric.buildActivity(rupuMainActivity.class).setup().get();
        assertEquals("Please wait...", activity.txt.getText().toString());
        // Reads the activity's own database handle and stops waiting once moretheme holds at least
        // rows entries.
        idleUntil(() -> DatabaseUtils.queryNumEntries(activity.dataBase.sqldb, "moretheme") >= rows);
        return activity;
    }

    @After
    public void stopServer() {
        if (server != null)
            server.stop(0);
    }

    @Test
    public void onlineShowsServedAppsWithIconsAndRecordsThem() throws Exception {
        rupuMainActivity activity = startOnline(MoreAppsServer.ROOT, 3, true);
        ListView list = activity.findViewById(R.id.list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(3, list.getAdapter().getCount());
        // Icons are expected in this folder under external storage, each named after its app with
        // .png appended.
        String dir = Environment.getExternalStorageDirectory() + "/Android/data/.2131099710/";
        String[] names = {"Sky Cube", "Garden Clock", "Night Stars"};
        for (int i = 0; i < names.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.tvName)).getText().toString());
            assertEquals(View.VISIBLE, row.findViewById(R.id.mainl).getVisibility());
            assertNotNull(((ImageView) row.findViewById(R.id.iv1)).getDrawable());
            assertEquals(dir + names[i] + ".png", activity.dataBase.getthemepath(names[i]));
            assertTrue(new File(dir + names[i] + ".png").isFile());
        }
    }

    @Test
    public void tappingRowViewsItsLink() throws Exception {
        rupuMainActivity activity = startOnline(MoreAppsServer.ROOT, 3, false);
        ListView list = activity.findViewById(R.id.list);
        list.getAdapter().getView(1, null, list).findViewById(R.id.mainl).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.example.gardenclock", intent.getDataString());
    }

    @Test
    public void iconsThatCannotBeWrittenOrFetchedAreSkipped() throws Exception {
        // One name climbs out of the icon folder, one image is absent from the served folder and
        // one is good; only the good one may reach the table, which is why startOnline waits for
        // just 1 row.
        File root = serverRoot("../../escape|i.png", "Broken|missing.png", "Inside|i.png");
        rupuMainActivity activity = startOnline(root, 1, false);
        assertTrue(activity.dataBase.checktheme("Inside"));
        assertFalse(activity.dataBase.checktheme("../../escape"));
        assertFalse(activity.dataBase.checktheme("Broken"));
        // Confirms that the climbing name wrote no file outside the icon folder.
        assertFalse(new File(Environment.getExternalStorageDirectory() + "/Android/escape.png").exists());
    }

    @Test
    public void singleAppListIsShown() throws Exception {
        rupuMainActivity activity = startOnline(serverRoot("Only|i.png"), 1, false);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.list).getVisibility());
        assertEquals(View.GONE, activity.txt.getVisibility());
    }

    @Test
    public void failedCallReturnsNoBody() throws Exception {
        String url = "http://apps.example/playstore/json_file_my_app.php?id=17";
        server = MoreAppsServer.start(MoreAppsServer.ROOT);
        // While the server runs the call yields a body; once it is stopped, the same call returns
        // null rather than throwing.
        assertNotNull(new rupuServiceHandler().makeServiceCall(url, rupuServiceHandler.GET));
        server.stop(0);
        assertNull(new rupuServiceHandler().makeServiceCall(url, rupuServiceHandler.GET));
    }

    @Test
    public void offlineShowsCachedRowsOrNoConnection() {
        // Both networks are down and no rows are cached yet.
        device(500, false, false);
        rupuMainActivity empty = Robolectric.buildActivity(rupuMainActivity.class).setup().get();
        assertEquals("No Internet Connection", empty.txt.getText().toString());
        assertEquals(View.GONE, empty.findViewById(R.id.list).getVisibility());

        // Caches a row through the first activity's database so that the next activity, still
        // offline, lists it.
        empty.dataBase.insertmoretheme("Cached", "market://details?id=cached", "/none.png");
        rupuMainActivity cached = Robolectric.buildActivity(rupuMainActivity.class).setup().get();
        ListView list = cached.findViewById(R.id.list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, cached.txt.getVisibility());
        assertEquals("Cached", list.getAdapter().getItem(0));

        // The shadow's static network map is reached by reflection, so removing an entry affects
        // the next activity built.
        Map<Integer, NetworkInfo> networks = ReflectionHelpers.getStaticField(ShadowConnectivityManager.class, "networkTypeToNetworkInfo");
        networks.remove(ConnectivityManager.TYPE_MOBILE); // a device with Wi-Fi only, and it is down
        rupuMainActivity wifiOnly = Robolectric.buildActivity(rupuMainActivity.class).setup().get();
        assertEquals("Cached", ((ListView) wifiOnly.findViewById(R.id.list)).getAdapter().getItem(0));
    }

    @Test
    public void storageChecksShowTheirDialogs() {
        device(500, true, false);
        // Storage is unmounted after device() to get the missing-card dialog; device(99, ...) then
        // mounts it again with only 99 MB free, which gets the free-memory dialog.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        Robolectric.buildActivity(rupuMainActivity.class).setup();
        assertEquals("SD Card Not Avilable", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        device(99, true, false);
        Robolectric.buildActivity(rupuMainActivity.class).setup();
        assertEquals("No Free Memory", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
