/*
 * Wraps a progress dialog that the user can't cancel, so the caller must call dismiss itself once
 * the work is finished.
 */
package com.zj.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressHelper {

    private final ProgressDialog dialog;

    public ProgressHelper(Context context, String message) {
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
