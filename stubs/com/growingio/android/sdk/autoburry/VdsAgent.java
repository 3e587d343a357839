// Stand-in for GrowingIO 2.x auto-track agent (com.growingio.android.sdk), not served by any registry: only what this app calls.
package com.growingio.android.sdk.autoburry;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

/**
 * Static hooks the app calls next to its own UI calls. The app has already done the real work
 * (set the visibility, shown the dialog, loaded the URL...) when a hook runs, so every hook here
 * does nothing and records nothing.
 */
public class VdsAgent {

    private VdsAgent() {
    }

    public static void onClick(Object listener, View view) {
    }

    public static void lambdaOnClick(View view) {
    }

    public static void onSetViewVisibility(View view, int visibility) {
    }

    public static void showDialog(Dialog dialog) {
    }

    public static void showToast(Toast toast) {
    }

    public static void onNewIntent(Object activity, Intent intent) {
    }

    public static void loadUrl(View webView, String url) {
    }

    public static void onProgressChangedStart(View webView, int newProgress) {
    }

    public static void onProgressChangedEnd(View webView, int newProgress) {
    }

    public static void onFragmentTransactionAdd(Object transaction, Object fragment, String tag,
            Object transactionResult) {
    }

    public static void onFragmentTransactionReplace(Object transaction, int containerViewId,
            Object fragment, Object transactionResult) {
    }

    public static void onFragmentTransactionReplace(Object transaction, int containerViewId,
            Object fragment, String tag, Object transactionResult) {
    }
}
