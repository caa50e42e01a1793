/*
 * Runs a live wallpaper that cycles through the image files WallpaperPathManager lists, drawing
 * one per tick on the main thread. The engine draws a frame and then posts itself again after the
 * manager's play time, so drawing loops by re-posting. Visibility changes and destruction cancel
 * the pending post, and becoming visible restarts the loop at once. The frame counter survives
 * pauses, so playback resumes where it stopped.
 */
package com.soldalin.molitt.wallpaper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.soldalin.molitt.model.WallpaperPathModel;

import java.util.List;

/**
 * The live wallpaper: plays the frames WallpaperPathManager holds, one every play interval.
 */
public class LiveWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new FrameEngine();
    }

    class FrameEngine extends Engine {
        private final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * A single Runnable instance is kept so that removeCallbacks can find the post made by
         * drawFrame.
         */
        private final Runnable drawNext = this::drawFrame;
        private int frame;

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Cancels any pending frame first, so showing the wallpaper again never starts a
            // second loop.
            handler.removeCallbacks(drawNext);
            if (visible) {
                drawFrame();
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            handler.removeCallbacks(drawNext);
        }

        private void drawFrame() {
            WallpaperPathManager manager = WallpaperPathManager.getInstance();
            List<WallpaperPathModel> frames = manager.getWallpaperModel();
            // With no frames the loop stops, and nothing is rescheduled until visibility changes
            // again.
            if (frames == null || frames.isEmpty()) {
                return;
            }
            // The counter's remainder against the list size picks the frame; with 3 frames,
            // counter 7 picks index 1. A file that fails to decode still advances the counter.
            Bitmap bitmap = BitmapFactory.decodeFile(frames.get(frame++ % frames.size()).path);
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                if (bitmap != null) {
                    // Stretches the bitmap over the whole surface, ignoring its aspect ratio.
                    canvas.drawBitmap(bitmap, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
                }
                holder.unlockCanvasAndPost(canvas);
            }
            // The next frame is scheduled even when the canvas could not be locked, so the loop
            // keeps going.
            handler.postDelayed(drawNext, manager.getPlayTimeMS());
        }
    }
}
