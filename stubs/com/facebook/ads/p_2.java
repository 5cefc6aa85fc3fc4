/*
 * Stand-in for the ad SDK (no ad is ever served): a view of the SDK's own.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class p_2 extends View {

    public p_2(Context context) {
        super(context);
    }
}
