/*
 * Lists themes fetched from a JSON service, saves each theme's image as a PNG in a hidden folder
 * on external storage, records it in rupuDataBase, and opens RupuGalActivity from the start
 * button. With storage permission held, rupuinit requires mounted storage with 100 MB free, then
 * shows cached rows when offline or clears the cache and runs rupugettheme. That task fills the
 * parallel arrays and ruputot, then sets the adapter and calls ruputhemedownload. Images download
 * one at a time: each rupuLoadProfileImage calls ruputhemedownload when done, which starts index
 * cnt until cnt reaches ruputot.
 */
package com.melsano.photo.cube.livewallpaper;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.melsano.photo.cube.livewallpaper.code.RupuGalActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class rupuMainActivity extends Activity {
    /**
     * Folder the PNGs are written to; it ends in a separator so a file name can be appended
     * directly.
     */
    private String ruputhemedir;
    rupuDataBase dataBase;
    TextView txt;
    /**
     * Parallel arrays indexed alike: entry i of rupuappname, rupulink and rupuimage describe the
     * same theme, and all are sized ruputot.
     */
    String[] rupuappname;
    String[] rupulink;
    private ProgressDialog pDialog;
    String[] rupuimage;
    String[] id;
    private static String url = "http://apps.example/playstore/json_file_my_app.php?id=17";
    JSONArray rupuapps = null;
    ListView rupulistView;
    /**
     * Index of the next theme to download; ruputhemedownload increments it right after starting
     * each task.
     */
    int cnt = 0;
    rupucustomlist rupuadapter = null;
    int ruputot;
    Button rupucctoptostart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rupuactivity_main);
        // Applies the asset font to every TextView under the content view, the start button
        // included since Button extends TextView.
        overrideFonts(this, findViewById(android.R.id.content));
        rupucctoptostart = findViewById(R.id.btntaptostart);
        rupucctoptostart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent cclocalIntent=new Intent(getApplicationContext(),RupuGalActivity.class);
                startActivity(cclocalIntent);
                finish();
            }
        });
        ruputhemedir = Environment.getExternalStorageDirectory() + "/Android/data/.2131099710/";
        dataBase = new rupuDataBase(this);
        txt = findViewById(R.id.txt);

        // mkdirs may fail before storage permission is granted, so the same step is repeated in
        // onRequestPermissionsResult.
        File rupumydir = new File(Environment.getExternalStorageDirectory() + "/Android/data/.2131099710/");
        if (!rupumydir.exists()) {
            rupumydir.mkdirs();
        }
        rupulistView = findViewById(R.id.list);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                rupuinit();
            } else {
                // The answer returns with code 1234 in onRequestPermissionsResult; until then
                // rupuinit has not run and the list stays empty.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1234);
            }
        } else {
            rupuinit();
        }
    }
    /**
     * Walks the view tree depth first through every ViewGroup's children. Each call has its own
     * try, so a failure such as a missing font asset leaves just that view with its default font;
     * a new Typeface is created for each TextView.
     */
    private void overrideFonts(final Context context, final View v) {
        try {
            if (v instanceof ViewGroup) {
                ViewGroup rupuvg = (ViewGroup) v;
                for (int i = 0; i < rupuvg.getChildCount(); i++) {
                    View child = rupuvg.getChildAt(i);
                    overrideFonts(context, child);
                }
            } else if (v instanceof TextView) {
                ((TextView) v).setTypeface(Typeface.createFromAsset(context.getAssets(), "font.ttf"));}
        } catch (Exception e) {
        }}

    private void rupuinit() {
        Boolean rupuisSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
            if (rupuisSDPresent) {
                StatFs rupustat = new StatFs(Environment.getExternalStorageDirectory().getPath());
                // Cast to long before multiplying so large volumes do not overflow int. Example:
                // 4096-byte blocks times 25600 free blocks is 104857600 bytes, divided by 1048576
                // gives 100 MB, just enough to pass the check below.
                long rupubytesAvailable = (long) rupustat.getBlockSize() * rupustat.getAvailableBlocks();
                long rupumegAvailable = rupubytesAvailable / (1024 * 1024);
                if (rupumegAvailable >= 100) {
                    int rupuconnected = 0;
                    ConnectivityManager rupucm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    NetworkInfo[] rupunetInfo = rupucm.getAllNetworkInfo();
                    // rupuconnected counts the connected WIFI and MOBILE networks
                    for (NetworkInfo ni : rupunetInfo) {
                        if (ni.getTypeName().equalsIgnoreCase("WIFI") && ni.isConnected()) {
                            rupuconnected++;
                        }
                        if (ni.getTypeName().equalsIgnoreCase("MOBILE") && ni.isConnected()) {
                            rupuconnected++;
                        }
                    }
                    // Zero means offline: the list is rebuilt from whatever rupuDataBase kept from
                    // the last online run.
                    if (rupuconnected == 0) {
                        Cursor cursor = dataBase.alltheme();
                        if (cursor.getCount() <= 0) {
                            rupulistView.setVisibility(View.GONE);
                            txt.setVisibility(View.VISIBLE);
                            txt.setText("No Internet Connection");

                        } else {
                            rupulistView.setVisibility(View.VISIBLE);
                            txt.setVisibility(View.GONE);
                            String[] rupucachedname = new String[cursor.getCount()];
                            String[] rupucachedlink = new String[cursor.getCount()];
                            // Columns 0 and 1 are appname and link, following the table's column
                            // order; the path is not read because the adapter looks it up per row.
                            for (int j = 0; j < cursor.getCount(); j++) {
                                cursor.moveToNext();
                                rupucachedname[j] = cursor.getString(0);
                                rupucachedlink[j] = cursor.getString(1);
                            }

                            rupuadapter = new rupucustomlist(this, rupucachedname, rupucachedlink);
                            rupulistView = findViewById(R.id.list);
                            rupulistView.setAdapter(rupuadapter);
                        }
                        cursor.close();
                    } else {
                        // The cache is emptied before fetching, so the count just below is zero
                        // and the wait text shows; rows are added back as each image is saved.
                        dataBase.clear();
                        Cursor rupucursor = dataBase.alltheme();
                        if (rupucursor.getCount() <= 0) {
                            rupulistView.setVisibility(View.GONE);
                            txt.setVisibility(View.VISIBLE);
                            txt.setText("Please wait...");
                        }
                        rupucursor.close();
                        new rupugettheme().execute();
                    }
                } else {
                    // Below 100 MB free nothing is fetched or shown; the dialog only dismisses
                    // itself.
                    new AlertDialog.Builder(this).setTitle("No Free Memory").setMessage("free some memory in your storage").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
                }
            } else {
                new AlertDialog.Builder(this).setTitle("SD Card Not Avilable").setMessage("please insert sd card").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
            }
        }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1234:
                // Only the first result is read because the request asked for
                // WRITE_EXTERNAL_STORAGE alone; a denial leaves the screen without data.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    File rupumydir = new File(Environment.getExternalStorageDirectory() + "/Android/data/.2131099710/");
                    if (!rupumydir.exists()) {
                        rupumydir.mkdirs();
                    }
                    rupuinit();
                }
                break;
        }
    }

    /**
     * Scales by separate width and height factors, so the aspect ratio changes unless they match;
     * height comes before width in the parameters. Example: a 200x100 bitmap with newHeight 50 and
     * newWidth 100 scales by 0.5 on both axes.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float rupuscaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix rupumatrix = new Matrix();
        rupumatrix.postScale(rupuscaleWidth, scaleHeight);
        return Bitmap.createBitmap(
                bm, 0, 0, width, height, rupumatrix, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Downloads one theme image; the name and link are kept so the finished image can be saved and
     * recorded under that theme.
     */
    private class rupuLoadProfileImage extends AsyncTask<String, Void, Bitmap> {
        String rupuappname = "", rupulink = "";

        public rupuLoadProfileImage(String rupuappname, String rupulink) {
            this.rupuappname = rupuappname;
            this.rupulink = rupulink;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Any failure to open or decode the URL is logged and yields null, which onPostExecute
         * treats as a theme to skip.
         */
        protected Bitmap doInBackground(String... rupuurls) {
            Bitmap rupuicon = null;

            try {
                InputStream in = new URL(rupuurls[0]).openStream();
                rupuicon = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                e.printStackTrace();

            }
            return rupuicon;
        }

        protected void onPostExecute(Bitmap result) {
            try {
                // A missing bitmap or a name that resolves outside the theme folder skips saving
                // but still calls ruputhemedownload, so the chain moves on. Example: appname
                // "../x" canonicalizes to a sibling of the folder and fails the prefix check.
                if (result == null || !isInsideThemeDir(new File(ruputhemedir + rupuappname + ".png"))) {
                    ruputhemedownload();
                    return;
                }
                FileOutputStream rupuoutStream = new FileOutputStream(ruputhemedir + rupuappname + ".png");
                result.compress(Bitmap.CompressFormat.PNG, 100, rupuoutStream);
                rupuoutStream.close();
                System.gc();
                // Recording the path lets rupucustomlist show this icon on the next refresh; an
                // IOException while writing goes to the catch below before ruputhemedownload is
                // reached, so no further image starts.
                dataBase.insertmoretheme(rupuappname, rupulink, ruputhemedir + rupuappname + ".png");
                ruputhemedownload();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
            }

        }
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links; the trailing separator
     * stops a sibling folder whose name merely begins with the same text from passing. An I/O
     * error counts as outside.
     */
    private boolean isInsideThemeDir(File file) {
        try {
            String base = new File(ruputhemedir).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Called once by rupugettheme and then once per finished image; notifyDataSetChanged redraws
     * the rows so icons saved so far appear. cnt equals 1 only on the call after the first image
     * finishes, which is when the list replaces the wait text.
     */
    public void ruputhemedownload() {
        if (rupuadapter != null)
            rupuadapter.notifyDataSetChanged();
        if (cnt == 1) {
            txt.setVisibility(View.GONE);
            rupulistView.setVisibility(View.VISIBLE);
        }
        if (cnt < ruputot) {
            // An existing row for this name is removed first so the insert after download leaves
            // one row per theme; both branches then start the same download.
            if (dataBase.checktheme(rupuappname[cnt])) {
                dataBase.deletetheme(rupuappname[cnt]);
                new rupuLoadProfileImage(rupuappname[cnt], rupulink[cnt]).execute(rupuimage[cnt]);
                cnt++;
            } else {
                new rupuLoadProfileImage(rupuappname[cnt], rupulink[cnt]).execute(rupuimage[cnt]);
                cnt++;
            }
        }
    }

    private class rupugettheme extends AsyncTask<Void, Void, Void> {

        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs off the main thread. A null response or a JSON error is swallowed; when it happens
         * before the arrays are built, ruputot keeps its earlier value (0 on a first run) and no
         * downloads start.
         */
        @Override
        protected Void doInBackground(Void... arg0) {
            rupuServiceHandler sh = new rupuServiceHandler();
            String jsonStr = sh.makeServiceCall(url, rupuServiceHandler.GET);
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // The array is read under this exact title key, and each element must carry
                    // id, appname, image and link strings.
                    rupuapps = jsonObj.getJSONArray("Photo 3D Cube Live Wallpaper");
                    ruputot = rupuapps.length();
                    id = new String[ruputot];
                    rupuappname = new String[ruputot];
                    rupuimage = new String[ruputot];
                    rupulink = new String[ruputot];
                    for (int i = 0; i < ruputot; i++) {
                        JSONObject c = rupuapps.getJSONObject(i);
                        id[i] = c.getString("id");
                        rupuappname[i] = c.getString("appname");
                        rupuimage[i] = c.getString("image");
                        rupulink[i] = c.getString("link");
                    }
                } catch (JSONException e) {
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Any exception while building the adapter is swallowed, leaving the wait text on
            // screen.
            try {
                rupuadapter = new rupucustomlist(rupuMainActivity.this, rupuappname, rupulink);
                rupulistView = findViewById(R.id.list);
                rupulistView.setAdapter(rupuadapter);
                // Restarts the download chain at the first theme.
                cnt = 0;
                ruputhemedownload();
            } catch (Exception e) {
            }
        }
    }
}
