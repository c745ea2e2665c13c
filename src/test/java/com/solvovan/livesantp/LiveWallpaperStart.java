/*
 * Renders the main screen and the wallpaper without a device and writes both as PNG files. The
 * activity's decor view is drawn into a bitmap. A wallpaper engine is then created from the
 * service and taken through create, surface change and visibility in the order the system uses,
 * while the surface holder shadow hands it a canvas over a second bitmap of the same size.
 */
package com.solvovan.livesantp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start: does the system's part, as a launcher and the wallpaper system would, and saves
 * what each shows as target/screens/main.png and target/screens/wallpaper.png.
 * Run it with: mvn -B test -Dtest=LiveWallpaperStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xhdpi", shadows = {SystemShadows.SurfaceHolder.class, SystemShadows.Wallpaper.class, SystemShadows.Files.class})
public class LiveWallpaperStart {

    @Test
    public void start() throws IOException {
        MainActivity activity = Screen.start();
        View window = activity.getWindow().getDecorView();
        // Sized from the laid-out decor view; the wallpaper frame takes the same size, so both
        // images match.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        save(screen, "main.png");

        SantoWallpaper service = Robolectric.setupService(SantoWallpaper.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        Bitmap frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // The engine gets this canvas from its surface holder, so whatever it draws lands in
        // frame.
        SystemShadows.SurfaceHolder.canvas = new Canvas(frame);
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, frame.getWidth(), frame.getHeight());
        engine.onVisibilityChanged(true);
        // Lets the frame posted when the engine became visible be drawn before it is saved.
        ShadowLooper.idleMainLooper();
        save(frame, "wallpaper.png");
    }

    private static void save(Bitmap bitmap, String name) throws IOException {
        File file = new File("target/screens", name);
        // Creates target/screens when it is absent, so the first run can write there.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }
}
