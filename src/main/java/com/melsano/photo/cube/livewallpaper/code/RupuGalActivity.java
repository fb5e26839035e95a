/*
 * Shows the rupugal layout and opens RupuSettActivity when its settings button is tapped; a static
 * bitmap field carries the chosen photo to the wallpaper engine.
 */
package com.melsano.photo.cube.livewallpaper.code;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.melsano.photo.cube.livewallpaper.R;
import com.melsano.photo.cube.livewallpaper.code.les8.RupuSettActivity;

/**
 * Home screen; holds the photo that RupuMPhoto picks and the wallpaper draws.
 */
public class RupuGalActivity extends Activity {
    /**
     * Static, so it outlives this activity and is null until a photo is picked; readers such as
     * the wallpaper engine must handle null.
     */
    public static Bitmap rupuphotu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rupugal);
        Button rupubtnsett = findViewById(R.id.rupubtnsett);
        rupubtnsett.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RupuGalActivity.this, RupuSettActivity.class));
            }
        });
    }
}
