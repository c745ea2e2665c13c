/*
 * Drives SantoWallpaper's engine the way the wallpaper system would and checks what it draws. The
 * surface holder shadow hands the engine a Frame: a Canvas over a bitmap that also records each
 * text drawn, so tests can check both pixels and strings. setUp fixes the clock and makes a frame
 * the size of the preview (2 * cx by 2 * cy). visibleEngine creates, sizes and shows an engine.
 * Frame.next advances the main looper one second and returns that second's texts. Battery levels
 * arrive as broadcasts, and settings as preferences written by the tests or by MainActivity.
 */
package com.solvovan.livesantp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static com.solvovan.livesantp.Screen.*;
import static org.junit.Assert.*;

/** The app's classes are instrumented, so that the engine reads Robolectric's settable clock. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "com.solvovan.livesantp",
        shadows = {SystemShadows.SurfaceHolder.class, SystemShadows.Files.class})
public class SantoWallpaperTest {
    private final int cx = centreX(), cy = centreY();
    // Fixed moment used by setUp, and the source of the expected day, month and week text.
    private final Calendar now = Calendar.getInstance();
    // Canvas the engine currently draws into; useFrame replaces it.
    private Frame frame;

    /** The canvas that the system's surface hands the engine; it keeps the text drawn on it. */
    static class Frame extends Canvas {
        final Bitmap bitmap;
        final List<String> texts = new ArrayList<>();

        Frame(int width, int height) {
            this(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        }

        private Frame(Bitmap bitmap) {
            super(bitmap);
            this.bitmap = bitmap;
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            // Both straight and curved text are recorded, so labels are found however the engine
            // draws them.
            texts.add(text);
            super.drawText(text, x, y, paint);
        }

        @Override
        public void drawTextOnPath(String text, Path path, float hOffset, float vOffset, Paint paint) {
            texts.add(text);
            super.drawTextOnPath(text, path, hOffset, vOffset, paint);
        }

        /**
         * Clears earlier texts and runs one second of the main looper, so the list holds only what
         * was drawn in that second; it stays empty when nothing was drawn.
         */
        List<String> next() {
            texts.clear();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return texts;
        }
    }

    @Before
    public void setUp() {
        now.set(2026, Calendar.MARCH, 4, 10, 10, 30);
        // Each frame.next then moves this clock one second on.
        SystemClock.setCurrentTimeMillis(now.getTimeInMillis());
        useFrame(new Frame(2 * cx, 2 * cy));
    }

    private void useFrame(Frame frame) {
        this.frame = frame;
        SystemShadows.SurfaceHolder.canvas = frame;
    }

    /** An engine as the wallpaper system starts it, shown on the home screen. */
    private static WallpaperService.Engine visibleEngine() {
        WallpaperService.Engine engine = Robolectric.setupService(SantoWallpaper.class).onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        // The surface matches the preview size, so cx and cy are also the wallpaper's clock
        // centre.
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 2 * centreX(), 2 * centreY());
        engine.onVisibilityChanged(true);
        ShadowLooper.idleMainLooper();
        return engine;
    }

    private static void battery(int level) {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level));
        ShadowLooper.idleMainLooper();
    }

    /** The frame's pixel at r (in base units of a quarter of the height) and angle from the clock centre. */
    private int pixelAt(double r, double angle) {
        // The base unit is a quarter of the frame height, times 0.9. For a frame 800 px high, r =
        // 0.6 gives 0.6 * 200 * 0.9 = 108 px.
        double radius = r * (2 * cy / 4) * 0.9;
        // Angle 0 points to 3 o'clock and turns clockwise, because y grows downward.
        return frame.bitmap.getPixel((int) (cx + radius * Math.cos(angle)), (int) (cy + radius * Math.sin(angle)));
    }

    @Test
    public void frame_drawsClockAtCurrentTime_withBatteryDateWeekYearAndName_everySecondWhileVisible() {
        WallpaperService.Engine engine = visibleEngine();
        battery(57);

        List<String> texts = frame.next();
        // The broken bar separates month from day and week from year.
        assertTrue(texts.containsAll(Arrays.asList("57%", "SANTO", "QUARTZ", "12",
                now.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()).toUpperCase(),
                (now.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()) + " \u00A6 4").toUpperCase(),
                now.get(Calendar.WEEK_OF_YEAR) + " \u00A6 2026")));
        assertEquals(BACKGROUND, frame.bitmap.getPixel(2, 2));
        // 10:10:31: the hour hand points just past 10, the minute hand at 2.
        assertEquals(HAND, pixelAt(0.3, Math.PI * (10 + 10 / 60.0 - 3) / 6));
        // Angles count from 3 o'clock: the hour hand at (10 + 10/60 - 3) / 6 * pi, and the minute
        // hand at (10 - 15) / 30 * pi, five minutes before that position.
        assertEquals(HAND, pixelAt(0.6, Math.PI * (10 - 15) / 30.0));

        // While the engine is visible each second draws; once it is hidden, a second passes with
        // no text.
        assertFalse(frame.next().isEmpty());
        engine.onVisibilityChanged(false);
        assertTrue(frame.next().isEmpty());
    }

    @Test
    public void battery_levelIsKeptOnlyWhileVisible() {
        WallpaperService.Engine engine = visibleEngine();
        battery(57);
        // A level sent while hidden is not taken: showing again still draws 57%.
        engine.onVisibilityChanged(false);
        battery(20);
        engine.onVisibilityChanged(true);

        assertTrue(frame.next().contains("57%"));
        battery(21);
        // Once visible again, new broadcasts are drawn.
        assertTrue(frame.next().contains("21%"));
    }

    @Test
    public void settingsChangeInMainActivity_isDrawnOnNextFrame() {
        visibleEngine();
        MainActivity activity = start();

        menu(activity, R.id.popup_your_name);
        AlertDialog dialog = (AlertDialog) dialog();
        ((EditText) dialog.findViewById(R.id.et_name)).setText("Zed");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The activity's stored name reaches the engine through preferences and is drawn on its
        // next frame.
        assertTrue(frame.next().contains("Zed"));
    }

    @Test
    public void themes_drawTheirNumerals() {
        visibleEngine();
        String[][] numerals = {
                {"12"},
                {"IV", "V", "VI", "VII", "VIII", "IX", "X", "XI", "XII", "I", "II", "III"},
                {"3", "6", "9", "12"},
                {"VI", "XII", "III", "IX"},
                {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"}};
        // Each theme's numerals must be among the drawn texts; theme 1 draws only 12, so 6 must be
        // absent.
        for (int theme = 1; theme <= 5; theme++) {
            prefs().edit().putInt("prefAktTheme", theme).commit();
            List<String> texts = frame.next();
            assertTrue("theme " + theme, texts.containsAll(Arrays.asList(numerals[theme - 1])));
            if (theme == 1) assertFalse(texts.contains("6"));
        }
    }

    @Test
    public void offsets_firstOffsetOtherThanZeroOrHalfMarksScrollingWorking() {
        WallpaperService.Engine engine = visibleEngine();

        // Offsets of 0 and 0.5 leave scrolling unmarked.
        engine.onOffsetsChanged(0f, 0f, 0.25f, 0f, 0, 0);
        engine.onOffsetsChanged(0.5f, 0f, 0.25f, 0f, -100, 0);
        ShadowLooper.idleMainLooper();
        assertFalse(prefs().getBoolean("prefOffsetsChangedWorking", false));

        frame.texts.clear();
        // Offset 0.25 marks it, and the scroll redraws at once without waiting for the next
        // second.
        engine.onOffsetsChanged(0.25f, 0f, 0.25f, 0f, -50, 0);
        ShadowLooper.idleMainLooper();
        assertTrue(prefs().getBoolean("prefOffsetsChangedWorking", false));
        assertFalse("a scroll redraws at once", frame.texts.isEmpty());
    }

    @Test
    public void scrolling_slidesWideBackground_andMovesClockWithPagesAfterSixScrolls() throws Exception {
        // A picture three times as wide as high: red on its left third, blue elsewhere.
        Bitmap wide = solid(300, 100, Color.BLUE);
        // Red covers x 0 to 99 of the 300 px wide picture.
        new Canvas(wide).drawBitmap(solid(100, 100, Color.RED), 0, 0, null);
        storeBackground(wide);
        prefs().edit().putBoolean("prefIsReadPermission", true).putBoolean("prefOffsetsChangedWorking", true)
                .putBoolean("prefScrollBack", true).putBoolean("prefScrollClock", true).commit();
        WallpaperService.Engine engine = visibleEngine();

        // Six scrolls at offset 0 are needed before the clock follows the pages; at offset 0 the
        // red left third shows and the clock stays centred.
        for (int scroll = 1; scroll <= 6; scroll++) engine.onOffsetsChanged(0f, 0f, 0.5f, 0f, -10, 0);
        assertNear(Color.RED, frame.bitmap.getPixel(2, 2));
        assertEquals(HAND, frame.bitmap.getPixel(cx + 4, cy));

        // At offset 1 the picture's right end shows, which is blue.
        engine.onOffsetsChanged(1f, 0f, 0.5f, 0f, -10, 0);
        assertNear(Color.BLUE, frame.bitmap.getPixel(2, 2));
        // The clock moves by the pixel offset times (1 / step + 1): -10 * 3.
        assertEquals(HAND, frame.bitmap.getPixel(cx - 30 + 4, cy));
        assertNotEquals(HAND, frame.bitmap.getPixel(cx + 4, cy));
    }

    @Test
    public void surfaceChange_rescalesBackgroundToNewSize() {
        // The frame is twice the width of the first surface size. Before the size change, the
        // background leaves the right edge transparent (0); after onSurfaceChanged with the new
        // width, it is rescaled and reaches that edge.
        useFrame(new Frame(4 * cx, 2 * cy));
        WallpaperService.Engine engine = visibleEngine();
        frame.next();
        assertEquals(0, frame.bitmap.getPixel(4 * cx - 2, 2));

        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 4 * cx, 2 * cy);
        frame.next();
        assertEquals(BACKGROUND, frame.bitmap.getPixel(4 * cx - 2, 2));
    }
}
