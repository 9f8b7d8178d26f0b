/*
 * Handles the "Yes" button of the quit dialog from MainActivity.confirmExit by finishing the
 * activity and then ending the whole process.
 */
package com.obvitix.app;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    ExitDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
        System.exit(0);
    }
}
