/* Stand-in for the CanHub image cropper's CropImageView (no fitting version is served here). */
package com.canhub.cropper;

public class CropImageView {
    public enum Guidelines {
        ON
    }
}
