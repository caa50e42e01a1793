/*
 * Checks the live wallpaper path end to end. AppNative's private addLiveWallPaper gets two image
 * paths and a play time and must open the system's live wallpaper chooser for
 * LiveWallpaperService. The service's FrameEngine must then draw the frames in turn. A proxy
 * SurfaceHolder hands out a small canvas and records the description of each canvas given back, so
 * each drawn frame shows up as one entry naming its file. The chooser's OK result finally makes
 * the game screen show the success toast.
 */
package com.soldalin.molitt.wallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.soldalin.molitt.AppActivity;
import com.soldalin.molitt.AppNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperTest {

    private static void idle(long ms) {
        // Moves the main looper's clock on by ms and runs whatever falls due, which is what drives
        // the frame timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void addLiveWallPaperOpensChooserAndTheServicePlaysTheFrames() throws Exception {
        AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // One-byte files are enough, since only the path recorded in the canvas description is
        // checked.
        File one = Files.write(new File(app.getCacheDir(), "one.png").toPath(), new byte[1]).toFile();
        File two = Files.write(new File(app.getCacheDir(), "two.png").toPath(), new byte[1]).toFile();
        // the engine reaches the private method by name
        Method add = AppNative.class.getDeclaredMethod("addLiveWallPaper", String.class);
        add.setAccessible(true);
        // playTimeMs 500 is how long each frame stays before the next one is drawn.
        add.invoke(null, "{\"wallPaperPaths\":[\"" + one + "\",\"" + two + "\"],\"playTimeMs\":500}");

        ShadowActivity.IntentForResult chooser = shadowOf(app).getNextStartedActivityForResult();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.intent.getAction());
        ComponentName live = chooser.intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(LiveWallpaperService.class.getName(), live.getClassName());

        // the system runs the chosen wallpaper: each frame drawn on its surface, in turn, every playTimeMs
        List<String> shown = new ArrayList<>();
        SurfaceHolder surface = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[]{SurfaceHolder.class}, (proxy, method, args) -> {
                    // Every other call on the holder is treated as giving the drawn canvas back,
                    // and its first argument's description is recorded.
                    if (method.getName().equals("lockCanvas")) {
                        return new Canvas(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
                    }
                    shown.add(shadowOf((Canvas) args[0]).getDescription());
                    return null;
                });
        LiveWallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
        // The anonymous subclass only swaps in the proxy surface.
        WallpaperService.Engine engine = service.new FrameEngine() {
            @Override
            public SurfaceHolder getSurfaceHolder() {
                return surface;
            }
        };
        // Becoming visible draws the first frame at once; at 499 ms the second is not yet due.
        engine.onVisibilityChanged(true);
        idle(499);
        assertEquals(1, shown.size());
        // After 1000 ms in total, the frames due at 500 and 1000 ms have been drawn, so the order
        // is one, two, then one again.
        idle(501);
        assertEquals(3, shown.size());
        assertTrue(shown.get(0).contains(one.getPath()));
        assertTrue(shown.get(1).contains(two.getPath()));
        assertTrue(shown.get(2).contains(one.getPath()));
        // Once hidden, no more frames are drawn, even after two more seconds.
        engine.onVisibilityChanged(false);
        idle(2000);
        assertEquals(3, shown.size());

        // The chooser hands RESULT_OK back to the game screen, which then shows the toast.
        shadowOf(app).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertEquals("设置动态壁纸成功", ShadowToast.getTextOfLatestToast());
    }
}
