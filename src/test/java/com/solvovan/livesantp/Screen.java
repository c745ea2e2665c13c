/*
 * Drives MainActivity under Robolectric as a user would and reads back what it shows. Starting the
 * activity and each click or menu choice idle the main looper, so posted work has run before a
 * test looks. The preview is read as the ImageView's bitmap, the colour menu as the first ListView
 * in the newest window, and dialogs as Robolectric's latest one. Fixture helpers write a
 * background file and build solid bitmaps, and assertNear compares colours with a tolerance in
 * each channel.
 */
package com.solvovan.livesantp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** What a user of the preview screen sees and does, for the tests. */
final class Screen {
    /** The colours of default_back.png and of R.color.hand_color. */
    static final int BACKGROUND = 0xFF1B2A3A, HAND = 0xFFFFC107;

    private Screen() {
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static MainActivity start() {
        // setup runs create, start, post-create, resume and visible; idling afterwards runs what
        // those steps posted.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static Bitmap preview(Activity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageView)).getDrawable()).getBitmap();
    }

    static int centreX() {
        return RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels / 2;
    }

    static int centreY() {
        return RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels / 2;
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Opens the colour button's popup menu and returns the list that it shows. */
    static ListView openMenu(Activity activity) {
        click(activity, R.id.btn_sel_col);
        // The popup just opened is a window of its own and the last one added, so its list is
        // searched for there.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        return views(windows.get(windows.size() - 1), ListView.class).get(0);
    }

    private static int position(ListView menu, int itemId) {
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == itemId) return i;
        }
        // -1 means no item has that id; item and menu both treat it as absent.
        return -1;
    }

    /** The item of an open menu's list, or null where the menu does not show it. */
    static MenuItem item(ListView menu, int itemId) {
        int position = position(menu, itemId);
        return position < 0 ? null : (MenuItem) menu.getAdapter().getItem(position);
    }

    /** Opens the popup menu and clicks its item, as a user does. */
    static void menu(Activity activity, int itemId) {
        ListView menu = openMenu(activity);
        int position = position(menu, itemId);
        assertTrue("the menu shows item " + itemId, position >= 0);
        // No row view is passed, and the position doubles as the id argument.
        menu.performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Stores a picture as MainActivity stores a chosen background. */
    static void storeBackground(Bitmap picture) throws IOException {
        // getDir creates the directory if it is missing, and an existing file is overwritten.
        File file = new File(RuntimeEnvironment.getApplication().getDir("imageDir", Context.MODE_PRIVATE), "background.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG stays lossy even at quality 100, so colours read back only approximately.
            picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

    static Bitmap solid(int width, int height, int colour) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        return bitmap;
    }

    /** Asserts a colour within a small distance in each channel, as JPEG and gradients give it. */
    static void assertNear(int expected, int actual) {
        // Compares blue, green, red and alpha, eight bits at a time. For example, expected
        // 0xFF1B2A3A against 0xFF1B2A60 differs in blue by 38 and passes, while 0xFF1B2A64 differs
        // by 42 and fails.
        for (int shift = 0; shift < 32; shift += 8) {
            if (Math.abs(((expected >>> shift) & 0xFF) - ((actual >>> shift) & 0xFF)) > 40) {
                fail(String.format("expected a colour near #%08X but was #%08X", expected, actual));
            }
        }
    }

    static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Depth-first with the root before its children, so index 0 is the outermost match.
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
