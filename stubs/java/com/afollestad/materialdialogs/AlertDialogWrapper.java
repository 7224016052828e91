/*
 * Stand-in for material-dialogs' AlertDialogWrapper: no served material-dialogs version holds it
 * (0.8.x is not served). Its Builder passes the calls the app makes to the platform's
 * android.app.AlertDialog.Builder (com.dradaren.ARView is not an AppCompat activity), so the
 * dialogs really show, with their buttons, listeners and cancelable flag.
 */
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertDialogWrapper {

    public static class Builder {
        private final AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public Builder setTitle(int titleRes) {
            builder.setTitle(titleRes);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        public Builder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(textRes, listener);
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        public Dialog show() {
            return builder.show();
        }
    }
}
