/*
 * Binds a list of RupuCropOpt entries to dialog rows inflated from the rupucropopt layout, setting
 * each row's image to the entry's icon and its text to the entry's title.
 */
package com.melsano.photo.cube.livewallpaper.code;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsano.photo.cube.livewallpaper.R;

import java.util.ArrayList;

/**
 * Rows of the "Choose Crop App" dialog: each crop app's icon and label.
 */
public class RupuCropOptAdpt extends ArrayAdapter<RupuCropOpt> {
    private final LayoutInflater rupuinflater;

    public RupuCropOptAdpt(Context context, ArrayList<RupuCropOpt> rupuCropOpts) {
        super(context, R.layout.rupucropopt, rupuCropOpts);
        rupuinflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; only a null convertView is inflated, with
        // attachToRoot false so that the list adds the row to parent itself.
        if (convertView == null)
            convertView = rupuinflater.inflate(R.layout.rupucropopt, parent, false);
        RupuCropOpt rupuitem = getItem(position);
        ((ImageView) convertView.findViewById(R.id.rupucropicon)).setImageDrawable(rupuitem.rupuicon);
        ((TextView) convertView.findViewById(R.id.rupucroptitle)).setText(rupuitem.ruputitle);
        return convertView;
    }
}
