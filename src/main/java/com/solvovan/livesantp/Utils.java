package com.solvovan.livesantp;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

public class Utils {

    /**
     * The navigation bar's size: the difference between the display's real size and the size
     * that apps may use. A bar at the side when the widths differ, at the bottom when the
     * heights differ, and (0, 0) where there is none.
     */
    public static Point getNavigationBarSize(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point appUsableSize = new Point();
        Point realScreenSize = new Point();
        display.getSize(appUsableSize);
        display.getRealSize(realScreenSize);

        if (appUsableSize.x < realScreenSize.x) {
            return new Point(realScreenSize.x - appUsableSize.x, appUsableSize.y);
        }
        if (appUsableSize.y < realScreenSize.y) {
            return new Point(appUsableSize.x, realScreenSize.y - appUsableSize.y);
        }
        return new Point();
    }
}
