/*
 * ListView adapter that shows one row per theme name with its saved icon, and opens the theme's
 * link when the icon area is tapped. Each icon comes from the file path rupuDataBase records for
 * that name, so a row's icon area stays hidden until its image has been saved, and new icons
 * appear when notifyDataSetChanged is called.
 */
package com.melsano.photo.cube.livewallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

public class rupucustomlist extends ArrayAdapter<String> {
    private final Activity rupucontext;
    private final String[] rupuappname;
    private final String[] rupulink;
    rupuDataBase rupudatabase;
    /**
     * The context must be an Activity, since it is cast here and later used for its layout
     * inflater and to start activities; rupulink must be at least as long as rupuappname.
     */
    public rupucustomlist(Context rupucontext, String[] rupuappname, String[] rupulink) {
        super(rupucontext, R.layout.rupudhilist_item, rupuappname);
        this.rupucontext = (Activity) rupucontext;
        this.rupuappname = rupuappname;
        this.rupulink = rupulink;
        rupudatabase = new rupuDataBase(rupucontext);
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call instead of reusing convertView, and the database is
        // queried each time, so rows reflect the latest stored paths.
        View rupurowview = rupucontext.getLayoutInflater().inflate(R.layout.rupudhilist_item, null, true);
        TextView rupuappn = rupurowview.findViewById(R.id.tvName);
        LinearLayout rupumainl = rupurowview.findViewById(R.id.mainl);
        ImageView rupuicon = rupurowview.findViewById(R.id.iv1);
        File rupufile = new File(rupudatabase.getthemepath(rupuappname[position]));
        rupuappn.setText(rupuappname[position]);
        // When no file exists at the stored path, including names that have no row yet, the whole
        // icon area is hidden and cannot be tapped.
        if (rupufile.exists()) {
            rupumainl.setVisibility(View.VISIBLE);
            Bitmap rupubitmap = BitmapFactory.decodeFile(rupudatabase.getthemepath(rupuappname[position]));
            rupuicon.setImageBitmap(rupubitmap);
        } else {
            rupumainl.setVisibility(View.GONE);
        }
        rupumainl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the link with ACTION_VIEW, so the system picks a handler such as a
                // browser.
                rupucontext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(rupulink[position])));
            }
        });
        return rupurowview;
    }
}
