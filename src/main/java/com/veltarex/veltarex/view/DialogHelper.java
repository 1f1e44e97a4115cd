/*
 * Shows a titled message on the given activity in an AppCompat alert dialog with one OK button.
 */
package com.veltarex.veltarex.view;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

/**
 * Helper to show a message in a dialog
 */
public class DialogHelper {
    private final Activity activity;

    public DialogHelper(Activity activity) {
        this.activity = activity;
    }

    public void show(String title, String message) {
        // The null listener makes OK just dismiss the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
