package com.solvovan.livesantp;

import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNativeBitmapFactory;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** The system's part that Robolectric leaves out, done as Android does it, for the start and the tests. */
final class SystemShadows {
    private SystemShadows() {
    }

    /**
     * A wallpaper engine gets no surface under Robolectric: lockCanvas hands out the Canvas set
     * here, as the system's surface would, so that the engine's own drawFrame runs whole.
     */
    @Implements(className = "com.android.internal.view.BaseSurfaceHolder", isInAndroidSdk = false)
    public static class SurfaceHolder {
        static Canvas canvas;

        @Implementation
        protected Canvas lockCanvas() {
            return canvas;
        }
    }

    /** Robolectric keeps the wallpaper that is set, but getDrawable never hands it back. */
    @Implements(WallpaperManager.class)
    public static class Wallpaper extends ShadowWallpaperManager {
        @Implementation
        protected Drawable getDrawable() {
            Bitmap bitmap = getBitmap(WallpaperManager.FLAG_SYSTEM);
            return bitmap == null ? null : new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), bitmap);
        }
    }

    /** Robolectric's decodeFile leaves an empty file behind where none was; Android's does not. */
    @Implements(value = BitmapFactory.class, isInAndroidSdk = false, callNativeMethodsByDefault = true)
    public static class Files extends ShadowNativeBitmapFactory {
        @Implementation
        protected static Bitmap decodeFile(String pathName, BitmapFactory.Options options) {
            if (!new File(pathName).exists()) return null;
            try (FileInputStream stream = new FileInputStream(pathName)) {
                return BitmapFactory.decodeStream(stream, null, options);
            } catch (IOException e) {
                return null;
            }
        }
    }

    /** Robolectric's getBitmap hands back a blank 100x100 bitmap; Android's decodes the picture. */
    @Implements(MediaStore.Images.Media.class)
    public static class Pictures {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream stream = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(stream);
            }
        }
    }
}
