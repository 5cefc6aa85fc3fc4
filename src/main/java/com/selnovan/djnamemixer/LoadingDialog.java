/*
 * Keeps one static spinner dialog tinted with the primary color. showLoading builds it on first
 * use with the given context and shows it. dismissLoading closes it and drops it, so the next show
 * builds a fresh one.
 */
package com.selnovan.djnamemixer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.ProgressBar;

public class LoadingDialog {
    private static Dialog dialog;

    public static void showLoading(Context context) {
        // Repeated calls before a dismiss reuse the dialog built with the first caller's context.
        if (dialog == null) {
            dialog = new Dialog(context, R.style.TransDialog);
            ProgressBar progressBar = new ProgressBar(context);
            ViewGroup.LayoutParams window = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            progressBar.getIndeterminateDrawable().setColorFilter(
                    ContextCompat.getColor(context, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
            dialog.addContentView(progressBar, window);
            dialog.setCancelable(false);
        }
        dialog.show();
    }

    public static void dismissLoading() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

}
