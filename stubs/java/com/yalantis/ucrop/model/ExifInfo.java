// Stand-in for uCrop's EXIF record (see com.yalantis.ucrop.UCrop); the stand-in decoder reads no EXIF.
package com.yalantis.ucrop.model;

public class ExifInfo {
    public final int exifOrientation;
    public final int exifDegrees;
    public final int exifTranslation;

    public ExifInfo(int exifOrientation, int exifDegrees, int exifTranslation) {
        this.exifOrientation = exifOrientation;
        this.exifDegrees = exifDegrees;
        this.exifTranslation = exifTranslation;
    }
}
