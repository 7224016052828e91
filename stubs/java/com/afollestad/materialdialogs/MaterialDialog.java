/*
 * Stand-in for material-dialogs' MaterialDialog: the served 0.9.x lacks Builder.adapter(ListAdapter,
 * ListCallback), and the app is written for the older API (ButtonCallback, customView(View, boolean)).
 * Built on the platform's dialogs (com.dradaren.ARView is not an AppCompat activity): a
 * ProgressDialog when progress(...) is set, otherwise an android.app.AlertDialog with the title,
 * content, list adapter, custom view and positive/negative buttons. A tap on a list item calls the
 * ListCallback and closes the dialog; a button calls the ButtonCallback and, as in the library, closes
 * the dialog unless autoDismiss(false) was set.
 */
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * Unlike the library's MaterialDialog, which is itself a Dialog subclass, this stub is a plain
 * holder of a platform dialog, so it cannot be passed where a Dialog is expected.
 */
public class MaterialDialog {

    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    public interface ButtonCallback {
        void onPositive(MaterialDialog dialog);

        void onNegative(MaterialDialog dialog);
    }

    private Dialog dialog;
    private View customView;

    private MaterialDialog() {
    }

    public View getCustomView() {
        return customView;
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private boolean progress;
        private boolean indeterminate;
        private int max;
        private DialogInterface.OnCancelListener cancelListener;
        private ListAdapter adapter;
        private ListCallback listCallback;
        private View customView;
        private boolean wrapInScrollView;
        private boolean autoDismiss = true;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private ButtonCallback buttonCallback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder progress(boolean indeterminate, int max) {
            this.progress = true;
            this.indeterminate = indeterminate;
            this.max = max;
            return this;
        }

        public Builder cancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder adapter(ListAdapter adapter, ListCallback callback) {
            this.adapter = adapter;
            this.listCallback = callback;
            return this;
        }

        public Builder customView(View view, boolean wrapInScrollView) {
            this.customView = view;
            this.wrapInScrollView = wrapInScrollView;
            return this;
        }

        public Builder autoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder callback(ButtonCallback callback) {
            this.buttonCallback = callback;
            return this;
        }

        /**
         * The library draws its own themed layout. This stub shows a platform ProgressDialog or
         * AlertDialog instead, so text, buttons and look follow the platform dialog. Calling
         * dismiss or setCanceledOnTouchOutside works only on a result of this method, since the
         * private constructor leaves the dialog null.
         */
        public MaterialDialog show() {
            final MaterialDialog result = new MaterialDialog();
            result.customView = customView;
            if (progress) {
                ProgressDialog progressDialog = new ProgressDialog(context);
                progressDialog.setTitle(title);
                progressDialog.setMessage(content);
                progressDialog.setIndeterminate(indeterminate);
                if (!indeterminate) {
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setMax(max);
                }
                progressDialog.setOnCancelListener(cancelListener);
                result.dialog = progressDialog;
                progressDialog.show();
                return result;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title);
            if (content != null) {
                builder.setMessage(content);
            }
            if (adapter != null) {
                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The platform list closes the dialog itself after this call.
                        if (listCallback != null) {
                            ListView list = ((AlertDialog) d).getListView();
                            View itemView = list.getChildAt(which - list.getFirstVisiblePosition());
                            Object item = adapter.getItem(which);
                            listCallback.onSelection(result, itemView, which, item != null ? item.toString() : null);
                        }
                    }
                });
            }
            if (customView != null) {
                if (wrapInScrollView) {
                    ScrollView scrollView = new ScrollView(context);
                    scrollView.addView(customView);
                    builder.setView(scrollView);
                } else {
                    builder.setView(customView);
                }
            }
            if (positiveText != null) {
                builder.setPositiveButton(positiveText, null);
            }
            if (negativeText != null) {
                builder.setNegativeButton(negativeText, null);
            }
            builder.setOnCancelListener(cancelListener);
            final AlertDialog alertDialog = builder.create();
            result.dialog = alertDialog;
            alertDialog.show();
            // Set after show(), when the buttons exist, so that autoDismiss(false) can keep the
            // dialog open (a platform button listener always closes it).
            if (positiveText != null) {
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (buttonCallback != null) {
                            buttonCallback.onPositive(result);
                        }
                        if (autoDismiss) {
                            alertDialog.dismiss();
                        }
                    }
                });
            }
            if (negativeText != null) {
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (buttonCallback != null) {
                            buttonCallback.onNegative(result);
                        }
                        if (autoDismiss) {
                            alertDialog.dismiss();
                        }
                    }
                });
            }
            return result;
        }
    }
}
