/*
 * Shows a plain alert with a single confirm button that only closes it. showMessage is the same
 * call under a second name.
 */
package com.zj.ui;

import android.app.AlertDialog;
import android.content.Context;

import com.zj.R;

public class MessageDialog {

    public static void show(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.login_permission_sure, null)
                .show();
    }

    public static void showMessage(Context context, String message) {
        show(context, message);
    }
}
