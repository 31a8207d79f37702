/*
 * Builds a confirmation dialog from a fixed layout. The Builder collects the title, button texts
 * and click listeners; create inflates the layout, fills or hides each part and sets it as the
 * dialog content. A button whose text was never set is hidden; a shown button calls its listener
 * with the dialog and its button constant, or only dismisses when no listener was given.
 */
package com.tl.read.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tl.read.R;

/**
 * 确认对话框：标题加确定、取消按钮。按钮的监听为null时点击只关闭对话框
 */
public class UIAlert extends Dialog {

    public UIAlert(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The int overloads resolve string resources through the builder's context at the time
         * they are called.
         */
        public Builder setTitle(int title) {
            this.title = context.getString(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = context.getString(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = context.getString(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public UIAlert create() {
            // A new dialog is made on each call, so one builder can produce several dialogs.
            final UIAlert dialog = new UIAlert(context, R.style.Dialog);
            View layout = View.inflate(context, R.layout.dialog_alert, null);
            TextView titleTV = (TextView) layout.findViewById(R.id.title_tv);
            // An empty or null title hides the title view instead of leaving a blank line.
            if (!TextUtils.isEmpty(title)) {
                titleTV.setText(title);
            } else {
                titleTV.setVisibility(View.GONE);
            }
            bind(dialog, (Button) layout.findViewById(R.id.positiveButton), positiveButtonText,
                    positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
            bind(dialog, (Button) layout.findViewById(R.id.negativeButton), negativeButtonText,
                    negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * which is passed through unchanged, so one shared listener can tell the positive and
         * negative buttons apart.
         */
        private void bind(final UIAlert dialog, Button button, String text,
                          final DialogInterface.OnClickListener listener, final int which) {
            if (TextUtils.isEmpty(text)) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (listener != null) {
                        // With a listener the dialog is not dismissed here; closing it is left to
                        // the listener.
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
