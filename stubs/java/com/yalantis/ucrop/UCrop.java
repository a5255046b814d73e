// Stand-in for uCrop (com.yalantis.ucrop): version 2.2.0, the only one served, is built on the old
// support library, and its crop screen cannot start here. Only the members the app uses.
package com.yalantis.ucrop;

/**
 * Request code and intent keys of the crop screen.
 */
public class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
    public static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
}
