package com.melsano.photo.cube.livewallpaper.code.les8;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.melsano.photo.cube.livewallpaper.R;
import com.melsano.photo.cube.livewallpaper.code.RupuGalActivity;

/**
 * The live wallpaper. A plain stand-in for the 3D cube renderer, which is not rebuilt: it draws
 * the chosen photo (RupuGalActivity.rupuphotu), or the bundled rupuslide before any pick, flat and
 * scaled onto the wallpaper surface.
 */
public class RupuWallpaperService extends WallpaperService {
    @Override
    public Engine onCreateEngine() {
        return new RupuEngine();
    }

    class RupuEngine extends Engine {
        @Override
        public void onVisibilityChanged(boolean visible) {
            // Redraw when the wallpaper becomes visible, so a photo picked while it was hidden
            // shows. Nothing is drawn while hidden.
            if (visible)
                rupudraw(getSurfaceHolder());
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            rupudraw(holder);
        }

        private void rupudraw(SurfaceHolder holder) {
            Bitmap rupuphoto = RupuGalActivity.rupuphotu;
            // Before any pick, the bundled image is decoded again on every draw.
            if (rupuphoto == null)
                rupuphoto = BitmapFactory.decodeResource(getResources(), R.drawable.rupuslide);
            Canvas rupucanvas = holder.lockCanvas();
            // lockCanvas gives null when the surface is not ready. Skip the draw, and there is
            // nothing to unlock.
            if (rupucanvas == null)
                return;
            // A null source rect takes the whole bitmap. It is stretched to the canvas, so its
            // aspect ratio is not kept.
            rupucanvas.drawBitmap(rupuphoto, null, new Rect(0, 0, rupucanvas.getWidth(), rupucanvas.getHeight()), null);
            holder.unlockCanvasAndPost(rupucanvas);
        }
    }
}
