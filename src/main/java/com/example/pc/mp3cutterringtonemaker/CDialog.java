/*
 * Keeps one shared, non-cancelable progress dialog in a static field: showLoading builds and shows
 * it with the loading text, and hideLoading dismisses whichever one was shown last.
 */
package com.example.pc.mp3cutterringtonemaker;

import android.content.Context;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The loading dialog shown while SetTone runs.
 */
public class CDialog {
    private static SweetAlertDialog loading;

    public static void showLoading(Context context) {
        loading = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        loading.setTitleText(context.getString(R.string.loading));
        loading.setCancelable(false);
        loading.show();
    }

    public static void hideLoading() {
        loading.dismiss();
    }
}
