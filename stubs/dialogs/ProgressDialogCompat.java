/*
 * Stand-in for the dialogs library's ProgressDialogCompat: an android.app.ProgressDialog with the
 * builder that AudioMerger calls.
 */
package dialogs;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogCompat extends ProgressDialog {

    ProgressDialogCompat(Context context) {
        super(context);
    }

    public void setContent(String content) {
        setMessage(content);
    }

    public static class ProgressDialogBuilder {

        private final ProgressDialogCompat dialog;

        public ProgressDialogBuilder(Context context) {
            dialog = new ProgressDialogCompat(context);
        }

        public ProgressDialogBuilder content(String content) {
            dialog.setMessage(content);
            return this;
        }

        /** A spinner when indeterminate, else a bar up to max, with or without its numbers. */
        public ProgressDialogBuilder progress(boolean indeterminate, int max, boolean showMinMax) {
            dialog.setIndeterminate(indeterminate);
            dialog.setProgressStyle(indeterminate ? STYLE_SPINNER : STYLE_HORIZONTAL);
            dialog.setMax(max);
            if (!showMinMax) {
                dialog.setProgressNumberFormat(null);
            }
            return this;
        }

        public ProgressDialogBuilder cancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public ProgressDialogCompat build() {
            return dialog;
        }
    }
}
