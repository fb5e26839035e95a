/*
 * Robolectric test of the wallpaper engine's drawing: a proxy SurfaceHolder hands the engine a
 * canvas over an in-memory 64x64 bitmap, a surface change makes it draw, and the centre pixel is
 * compared. The test sets the static photo field on RupuGalActivity before each draw.
 */
package com.melsano.photo.cube.livewallpaper.code.les8;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.melsano.photo.cube.livewallpaper.code.RupuGalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Proxy;

/** The wallpaper draws the chosen photo, or the bundled image before any pick. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RupuWallpaperServiceTest {
    /** Lets the engine draw onto a 64x64 surface, as the system would hand it one, and returns its centre pixel. */
    private int drawnCentre() {
        Bitmap surface = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(surface);
        // Only lockCanvas yields the canvas; the proxy answers every other holder call with null.
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[]{SurfaceHolder.class}, (proxy, method, args) -> method.getName().equals("lockCanvas") ? canvas : null);
        WallpaperService.Engine engine = Robolectric.setupService(RupuWallpaperService.class).onCreateEngine();
        // Reporting the surface change is what makes the engine draw here.
        engine.onSurfaceChanged(holder, 0, 64, 64);
        return surface.getPixel(32, 32);
    }

    @Test
    public void drawsTheChosenPhotoOrTheBundledImage() {
        // Clearing the static field first forces the bundled-image case, whatever earlier tests
        // left behind.
        RupuGalActivity.rupuphotu = null;
        assertEquals(Color.rgb(30, 136, 229), drawnCentre());
        // A solid red 16x16 photo means a red centre pixel shows the photo was drawn over the
        // middle of the surface.
        RupuGalActivity.rupuphotu = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        RupuGalActivity.rupuphotu.eraseColor(Color.RED);
        assertEquals(Color.RED, drawnCentre());
    }
}
