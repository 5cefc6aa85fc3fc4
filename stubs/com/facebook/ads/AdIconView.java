/*
 * Stand-in for the ad SDK (no ad is ever served): a view of the SDK's own.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdIconView extends View {

    public AdIconView(Context context) {
        super(context);
    }
}
