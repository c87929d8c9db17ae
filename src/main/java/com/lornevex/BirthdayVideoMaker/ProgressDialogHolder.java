/*
 * Holds one shared static ProgressDialog that any code can set, and dismisses it only when it
 * exists and is showing.
 */
package com.lornevex.BirthdayVideoMaker;

import android.app.ProgressDialog;

public class ProgressDialogHolder {
    public static ProgressDialog progressDialog;

    public static void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
