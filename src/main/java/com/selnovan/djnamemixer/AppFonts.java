/*
 * Loads the bundled font asset as a new Typeface on each call, and holds a shared default font
 * size.
 */
package com.selnovan.djnamemixer;

import android.content.Context;
import android.graphics.Typeface;

public class AppFonts {

    public static int defaultFontSize = 1;

    public static Typeface loadAppTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "JosefinSans-Regular.ttf");
    }
}
