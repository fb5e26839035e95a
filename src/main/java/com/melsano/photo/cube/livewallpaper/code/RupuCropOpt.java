package com.melsano.photo.cube.livewallpaper.code;

import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * One crop app offered in RupuMPhoto's "Choose Crop App" dialog.
 */
public class RupuCropOpt {
    public CharSequence ruputitle;
    public Drawable rupuicon;
    public Intent rupuappIntent;
}
