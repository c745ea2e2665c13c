/*
 * Stand-in for the CanHub image cropper (no fitting version is served here, and a crop screen
 * would outgrow its one caller): start asks the system for a picture under
 * CROP_IMAGE_ACTIVITY_REQUEST_CODE, and getActivityResult hands back the picked picture's Uri,
 * uncropped. A cancelled pick hands back no data.
 */
package com.canhub.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    private CropImage() {
    }

    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    public static ActivityResult getActivityResult(Intent data) {
        return data == null ? null : new ActivityResult(data.getData());
    }

    public static final class ActivityBuilder {
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) {
            return this;
        }

        public ActivityBuilder setAutoZoomEnabled(boolean autoZoomEnabled) {
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Uri uriContent;

        ActivityResult(Uri uriContent) {
            this.uriContent = uriContent;
        }

        public Uri getUriContent() {
            return uriContent;
        }

        /** The system's picker has no crop step that could fail. */
        public Exception getError() {
            return null;
        }
    }
}
