/*
 * Robolectric tests of MainActivity as a user sees it: the clock preview's pixels, dialogs, menu
 * items, stored preferences, started intents and ad views. Each test starts the activity through
 * the shared Screen helpers and acts on it by clicks, menu items, touches or permission answers.
 * It then reads preview pixels at points relative to the clock centre (cx, cy) or checks
 * SharedPreferences. Native graphics mode makes the drawing real, so colours and positions can be
 * compared, and the SystemShadows classes replace the system wallpaper, file and picture handling.
 */
package com.solvovan.livesantp;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import com.canhub.cropper.CropImage;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import static com.solvovan.livesantp.Screen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {SystemShadows.Wallpaper.class, SystemShadows.Files.class, SystemShadows.Pictures.class})
public class MainActivityTest {
    // The one permission the app is expected to request for reading pictures.
    private static final String[] READ = {Manifest.permission.READ_EXTERNAL_STORAGE};
    // Preview clock centre in pixels; most pixel checks are offsets from it.
    private final int cx = centreX(), cy = centreY();

    private void permitReading() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Both are needed: the system grant and the app's own stored flag. commit writes at once,
        // so the next start sees it.
        prefs().edit().putBoolean("prefIsReadPermission", true).commit();
    }

    /** The permissions that the activity asked the system for next. */
    private static String[] nextPermissionRequest(Activity activity) {
        // Robolectric records requestPermissions as an activity started for result with the
        // permission-request action, so the requested names are read from that intent.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        return request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
    }

    private static void setSystemWallpaper(int colour) throws IOException {
        // A 30 by 60 solid picture as the system wallpaper; tests then look for its colour at the
        // preview's corner.
        WallpaperManager.getInstance(RuntimeEnvironment.getApplication()).setBitmap(solid(30, 60, colour));
    }

    // Counts pixels exactly equal to the background colour; a bigger clock covers more of them, so
    // the count falls as the clock grows.
    private static int backgroundPixels(Bitmap bitmap) {
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == BACKGROUND) count++;
            }
        }
        return count;
    }

    @Test
    public void open_drawsClockOverBackground_andAsksForReadPermission() {
        MainActivity activity = start();

        Bitmap preview = preview(activity);
        // (2, 2) lies outside the clock and shows the background; cx + 4 on the centre row hits
        // the second hand's boss.
        assertEquals(BACKGROUND, preview.getPixel(2, 2));
        assertEquals(HAND, preview.getPixel(cx + 4, cy));
        Dialog info = dialog();
        // The explanation comes first; the system request follows only after its positive button.
        assertEquals(activity.getString(R.string.txt_need_permission), message(info));
        ((AlertDialog) info).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertArrayEquals(READ, nextPermissionRequest(activity));
    }

    @Test
    public void reuseDialog_yesKeepsStoredPicture_noTakesSystemWallpaper_notShownWhileActive() throws Exception {
        permitReading();
        // A stored picture plus a readable system wallpaper makes start ask whether to reuse the
        // stored one.
        storeBackground(solid(60, 100, Color.RED));
        setSystemWallpaper(Color.BLUE);

        MainActivity activity = start();
        assertEquals(activity.getString(R.string.txt_reuse_old_back), message(dialog()));
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Yes keeps the stored red picture.
        assertNear(Color.RED, preview(activity).getPixel(2, 2));

        activity = start();
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // No replaces it with the blue system wallpaper.
        assertNear(Color.BLUE, preview(activity).getPixel(2, 2));

        // Once the app's own wallpaper is active, a new start shows no dialog, so the latest
        // dialog is still the one answered before.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        WallpaperManager.getInstance(activity).setWallpaperComponent(new ComponentName(activity, SantoWallpaper.class));
        Dialog answered = dialog();
        start();
        assertSame(answered, dialog());
    }

    @Test
    public void minusAndPlus_shrinkAndGrowTheClock() {
        MainActivity activity = start();
        int before = backgroundPixels(preview(activity));

        for (int i = 0; i < 5; i++) click(activity, R.id.btn_minus);
        int smaller = backgroundPixels(preview(activity));
        for (int i = 0; i < 10; i++) click(activity, R.id.btn_plus);
        int bigger = backgroundPixels(preview(activity));

        // Five minus steps leave more background than at start; ten plus steps from there end
        // larger than the start.
        assertTrue(smaller > before);
        assertTrue(bigger < before);
    }

    @Test
    public void centreButton_togglesCentreLine_andCentresClock() {
        // A clock stored 60 px from the left shows its boss at x 64; the top of the centre column
        // is still background.
        prefs().edit().putFloat("prefClockPosX", 60f).commit();
        MainActivity activity = start();
        assertEquals(HAND, preview(activity).getPixel(64, cy));
        assertEquals(BACKGROUND, preview(activity).getPixel(cx, 10));

        // The first press draws a line through cx and moves the clock there; the second press
        // removes the line.
        click(activity, R.id.btn_center);
        assertNotEquals(BACKGROUND, preview(activity).getPixel(cx, 10));
        assertEquals(HAND, preview(activity).getPixel(cx + 4, cy));
        assertNotEquals(HAND, preview(activity).getPixel(64, cy));

        click(activity, R.id.btn_center);
        assertEquals(BACKGROUND, preview(activity).getPixel(cx, 10));
    }

    // Presses at (160, 200), moves to the midpoint and then to the target, and lifts there. For
    // (80, 300) the midpoint is (120, 250). Idling the looper lets the redraw finish.
    private static void drag(Activity activity, float toX, float toY) {
        long down = SystemClock.uptimeMillis();
        float[][] points = {{toX / 2 + 80, toY / 2 + 100}, {toX, toY}};
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 160, 200, 0));
        for (float[] point : points) {
            activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, point[0], point[1], 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, toX, toY, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void drag_movesClockToFinger_onlyVerticallyWhileCentreLineIsOn() {
        MainActivity activity = start();

        drag(activity, 80, 300);
        assertEquals(HAND, preview(activity).getPixel(84, 300));
        assertNotEquals(HAND, preview(activity).getPixel(cx + 4, cy));

        click(activity, R.id.btn_center);
        drag(activity, 80, 150);
        // With the line on, only y follows the finger, so the boss stays at cx + 4.
        assertEquals(HAND, preview(activity).getPixel(cx + 4, 150));
        assertNotEquals(HAND, preview(activity).getPixel(84, 150));
    }

    @Test
    public void ok_savesSettingsAndOpensChooser_orJustClosesWhileActive() throws Exception {
        permitReading();
        MainActivity activity = start();
        click(activity, R.id.btn_plus);
        click(activity, R.id.btn_ok);

        // One plus press is stored as a size of 92.
        assertEquals(92f, prefs().getFloat("prefClockSize", 0), 0f);
        // OK opens the system's live-wallpaper chooser aimed at SantoWallpaper and finishes the
        // activity.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(activity, SantoWallpaper.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        assertTrue(activity.isFinishing());

        // With SantoWallpaper already active, OK starts nothing and only finishes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        WallpaperManager.getInstance(activity).setWallpaperComponent(new ComponentName(activity, SantoWallpaper.class));
        activity = start();
        click(activity, R.id.btn_ok);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wallpaperItem_picksScalesStoresAndDrawsPicture_orAsksForPermission() throws Exception {
        MainActivity activity = start();
        menu(activity, R.id.popup_wallpaper);
        // Asked on the colour button's press; the item's ask waits for that answer.
        assertArrayEquals(READ, nextPermissionRequest(activity));
        // Nothing is picked before the permission is answered.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        permitReading();
        activity = start();
        menu(activity, R.id.popup_wallpaper);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, pick.requestCode);

        // A 40 by 80 green PNG is served for a content URI and returned as the picker's result.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        solid(40, 80, Color.GREEN).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picture = Uri.parse("content://pictures/1");
        shadowOf(activity.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        ShadowLooper.idleMainLooper();

        // The stored picture is scaled to the preview height 2 * cy and keeps its 1:2 ratio, so
        // its width is cy. Left of x = cy it is green, and beyond that it is background.
        Bitmap stored = android.graphics.BitmapFactory.decodeFile(
                new File(activity.getDir("imageDir", 0), "background.jpg").getPath());
        assertEquals(2 * cy, stored.getHeight());
        assertEquals(cy, stored.getWidth());
        assertNear(Color.GREEN, preview(activity).getPixel(2, 2));
        assertEquals(BACKGROUND, preview(activity).getPixel(cy + 2, 2));
    }

    private static void enterName(Activity activity, String name) {
        menu(activity, R.id.popup_your_name);
        AlertDialog dialog = (AlertDialog) dialog();
        ((EditText) dialog.findViewById(R.id.et_name)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void nameItem_drawsName_blankFallsBackToSanto() {
        MainActivity activity = start();
        Bitmap before = preview(activity).copy(Bitmap.Config.ARGB_8888, false);

        // Spaces around the name are trimmed before storing.
        enterName(activity, "  Anna ");
        assertEquals("Anna", prefs().getString("prefMyName", null));
        assertFalse(before.sameAs(preview(activity)));

        // A blank name stores SANTO instead.
        enterName(activity, "   ");
        assertEquals("SANTO", prefs().getString("prefMyName", null));
    }

    @Test
    public void colourItems_openPicker_andRedrawInChosenColour() {
        MainActivity activity = start();
        // Where each colour shows: the dial near its centre, the 6 o'clock tick, the hour hand
        // (drawn at a fixed angle of 5.7 rad in the preview) and the second hand's boss.
        int[][] items = {
                {R.id.popup_back_col1, cx - 20, cy + 30},
                {R.id.popup_face_col, cx, cy + 92},
                {R.id.popup_hand_col, cx + 26, cy - 17},
                {R.id.popup_secondhand_col, cx + 4, cy}};
        int[] colours = {Color.BLUE, Color.MAGENTA, Color.CYAN, Color.GREEN};
        for (int i = 0; i < items.length; i++) {
            menu(activity, items[i][0]);
            Dialog picker = dialog();
            java.util.List<SeekBar> sliders = views(picker.getWindow().getDecorView(), SeekBar.class);
            assertEquals(4, sliders.size());
            // Sliders 1 to 3 take red, green and blue; the first slider is left unchanged.
            sliders.get(1).setProgress(Color.red(colours[i]));
            sliders.get(2).setProgress(Color.green(colours[i]));
            sliders.get(3).setProgress(Color.blue(colours[i]));
            // The picker's first button confirms the colour and closes it.
            views(picker.getWindow().getDecorView(), Button.class).get(0).performClick();
            ShadowLooper.idleMainLooper();

            assertFalse(picker.isShowing());
            assertNear(colours[i], preview(activity).getPixel(items[i][1], items[i][2]));
        }
    }

    @Test
    public void invisibleItem_togglesDiscAndFrame() {
        MainActivity activity = start();
        // This point 78 px right of and below the centre lies on the frame around the dial.
        int frameX = cx + 78, frameY = cy + 78;
        assertNotEquals(BACKGROUND, preview(activity).getPixel(frameX, frameY));

        menu(activity, R.id.popup_invisible);
        assertEquals(BACKGROUND, preview(activity).getPixel(frameX, frameY));
        // The item shows its state as a check mark.
        assertTrue(item(openMenu(activity), R.id.popup_invisible).isChecked());

        menu(activity, R.id.popup_invisible);
        assertNotEquals(BACKGROUND, preview(activity).getPixel(frameX, frameY));
    }

    @Test
    public void fontItem_savesChosenTheme() {
        MainActivity activity = start();
        Bitmap before = preview(activity).copy(Bitmap.Config.ARGB_8888, false);

        menu(activity, R.id.popup_font);
        Dialog themes = dialog();
        themes.findViewById(R.id.imgbtn_theme2).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(themes.isShowing());
        // Theme 2's button stores 2, confirms it in a toast and closes the dialog.
        assertEquals(2, prefs().getInt("prefAktTheme", 0));
        assertEquals("Theme is: 2", ShadowToast.getTextOfLatestToast());
        assertFalse(before.sameAs(preview(activity)));
    }

    @Test
    public void scrollItems_listedOnlyOnceScrollingWorks_andToggle() {
        MainActivity activity = start();
        ListView menu = openMenu(activity);
        // Scroll items stay hidden until the wallpaper has marked scrolling as working.
        assertNull(item(menu, R.id.popup_scroll_wallpaper));
        assertNull(item(menu, R.id.popup_scroll_clock));

        prefs().edit().putBoolean("prefOffsetsChangedWorking", true).commit();
        activity = start();
        menu(activity, R.id.popup_scroll_clock);
        menu(activity, R.id.popup_scroll_wallpaper);
        menu = openMenu(activity);
        assertTrue(item(menu, R.id.popup_scroll_clock).isChecked());
        // The default background is never wider than the screen, so it cannot scroll.
        assertFalse(item(menu, R.id.popup_scroll_wallpaper).isChecked());
    }

    @Test
    public void defaultItem_restoresDefaultColours() {
        prefs().edit().putInt("prefSecondHandColor", Color.GREEN).commit();
        MainActivity activity = start();
        assertEquals(Color.GREEN, preview(activity).getPixel(cx + 4, cy));

        menu(activity, R.id.popup_default);
        assertEquals(HAND, preview(activity).getPixel(cx + 4, cy));
    }

    @Test
    public void permissionAnswer_grantedReloadsBackground_deniedKeepsIt() throws Exception {
        setSystemWallpaper(Color.BLUE);
        MainActivity activity = start();

        // A denial leaves the default background in place.
        activity.onRequestPermissionsResult(55, READ, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(BACKGROUND, preview(activity).getPixel(2, 2));

        activity.onRequestPermissionsResult(55, READ, new int[]{PackageManager.PERMISSION_GRANTED});
        // A grant loads the system wallpaper, stores it and reports the save in a toast.
        assertNear(Color.BLUE, preview(activity).getPixel(2, 2));
        assertEquals("Image Saved!!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backgroundThatCannotBeStored_isStillDrawn_butNotReportedSaved() throws Exception {
        // A directory at the picture file's path makes the write fail, while the loaded picture is
        // still drawn.
        assertTrue(new File(RuntimeEnvironment.getApplication().getDir("imageDir", 0), "background.jpg").mkdir());
        setSystemWallpaper(Color.BLUE);
        MainActivity activity = start();

        activity.onRequestPermissionsResult(55, READ, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNear(Color.BLUE, preview(activity).getPixel(2, 2));
        assertNotEquals("Image Saved!!!", ShadowToast.getTextOfLatestToast());
    }

    private static boolean hasBanner(Activity activity) {
        FrameLayout container = activity.findViewById(R.id.adView_container);
        // A banner means exactly one child, and that child is an AdView.
        return container.getChildCount() == 1 && container.getChildAt(0) instanceof AdView;
    }

    @Test
    public void banner_unlessDonatedOrRewarded_butAlwaysForNoads() {
        assertTrue(hasBanner(start()));

        // A donation removes the banner and the donate item. The name noads brings the banner back
        // despite the donation. A reward hides the banner while the first launch is 29 days old
        // (29 * 86400000 ms). At 30 days it returns and the reward flag is cleared.
        prefs().edit().putBoolean("prefIsDonate", true).commit();
        MainActivity activity = start();
        assertFalse(hasBanner(activity));
        assertNull(item(openMenu(activity), R.id.popup_donate));

        prefs().edit().putString("prefMyName", "noads").commit();
        assertTrue(hasBanner(start()));

        long day = 86400000L;
        prefs().edit().clear().putBoolean("prefIsReward", true)
                .putLong("date_firstlaunch", System.currentTimeMillis() - 29 * day).commit();
        assertFalse(hasBanner(start()));

        prefs().edit().putLong("date_firstlaunch", System.currentTimeMillis() - 30 * day).commit();
        assertTrue(hasBanner(start()));
        assertFalse(prefs().getBoolean("prefIsReward", true));
    }

    @Test
    public void interstitial_shownAfterTwoCountedMenuActions_neverForDonors() {
        MainActivity activity = start();
        menu(activity, R.id.popup_invisible);
        // The first counted menu action loads an interstitial; the second shows it.
        assertNotNull(ReflectionHelpers.getField(activity, "adManagerInterstitialAd"));
        menu(activity, R.id.popup_invisible);
        // The interstitial was shown, dismissed and dropped.
        assertNull(ReflectionHelpers.getField(activity, "adManagerInterstitialAd"));

        prefs().edit().putBoolean("prefIsDonate", true).commit();
        activity = start();
        menu(activity, R.id.popup_invisible);
        menu(activity, R.id.popup_invisible);
        // For a donor the loaded ad is kept, since it is never shown.
        assertNotNull(ReflectionHelpers.getField(activity, "adManagerInterstitialAd"));
    }
}
