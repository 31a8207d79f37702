/*
 * Shows a dialog with a title, one text input and up to two buttons, built by the nested Builder
 * from the dialog_input layout. Callers set texts and listeners on the Builder, call create, then
 * show the returned dialog. When the positive button has a listener, the typed text is saved in
 * the Builder before the dialog closes and the listener runs, so the listener reads it through
 * getInputStr. A title or button whose text is empty is hidden.
 */
package com.tl.read.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tl.read.R;

/**
 * The constructors only forward to Dialog; create uses the theme constructor with R.style.Dialog.
 */
public class UIInputAlert extends Dialog {

    public UIInputAlert(Context context) {
            super(context);
    }

    public UIInputAlert(Context context, int theme) {

            super(context, theme);
    }

    protected UIInputAlert(Context context, boolean cancelable,
                    DialogInterface.OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);
    }

    
    /**
     * 可输入的登陆对话框builde
     * InputDialogBuilder
     *
     */
    public static class Builder {
            private Context context;
            private String title;
            private String message;
            private String positiveButtonText;
            private String negativeButtonText;
            private DialogInterface.OnClickListener positiveButtonClickListener;
            private DialogInterface.OnClickListener negativeButtonClickListener;

            // 是否可以取消
            private boolean isCan = true;
            /**
             * Created on the first call to create and reused afterwards, so each later create call
             * rebuilds the views of the same dialog instance.
             */
            private UIInputAlert dialog = null;
            // 输入字符串
            private String inputStr = "";

            /**
             * The context resolves string resources in the int setters and inflates the layout, so
             * it must be one that can show a dialog, normally an Activity.
             */
            public Builder(Context context) {
                    this.context = context;
            }

            // 设置是否可以取消
            public Builder setCancelable(boolean isCan) {
                    this.isCan = isCan;
                    return this;
            }

            public Builder setTitle(int title) {
                    // The resource is resolved immediately, so the context must already be usable
                    // when this is called, not only at create.
                    this.title = context.getString(title);
                    return this;
            }

            public Builder setTitle(String title) {
                    this.title = title;
                    return this;
            }

            /**
             * Set the positive button resource and it's listener
             * 
             * @param positiveButtonText
             * @return
             */
            public Builder setPositiveButton(int positiveButtonText,
                            DialogInterface.OnClickListener listener) {
                    // Like every setter, this only stores values that create reads; calling it
                    // after create does not change a dialog already built.
                    this.positiveButtonText = context
                                    .getString(positiveButtonText);
                    this.positiveButtonClickListener = listener;
                    return this;
            }

            public Builder setPositiveButton(String positiveButtonText,
                            DialogInterface.OnClickListener listener) {
                    this.positiveButtonText = positiveButtonText;
                    this.positiveButtonClickListener = listener;
                    return this;
            }

            /**
             * Set the negative button resource and it's listener
             * 
             * @param negativeButtonText
             * @return
             */
            public Builder setNegativeButton(int negativeButtonText,
                            DialogInterface.OnClickListener listener) {
                    this.negativeButtonText = context
                                    .getString(negativeButtonText);
                    this.negativeButtonClickListener = listener;
                    return this;
            }

            public Builder setNegativeButton(String negativeButtonText,
                            DialogInterface.OnClickListener listener) {
                    this.negativeButtonText = negativeButtonText;
                    this.negativeButtonClickListener = listener;
                    return this;
            }

            /**
             * Create the custom dialog
             */
            public UIInputAlert create() {
                    if (dialog == null) {
                            dialog = new UIInputAlert(context, R.style.Dialog);
                    }
                    // The inflated layout must provide the ids title_tv, et_code, positiveButton
                    // and negativeButton, which are looked up below.
                    View layout = View.inflate(context, R.layout.dialog_input, null);

                    dialog.addContentView(layout, new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                    // set the title
                    TextView titleTV = (TextView) layout.findViewById(R.id.title_tv);
                    // TextUtils.isEmpty treats null and "" alike, so a title never set hides the
                    // TextView.
                    if (!TextUtils.isEmpty(title)){
                            titleTV.setText(title);
                    }else{
                            titleTV.setVisibility(View.GONE);
                    }

                    // input
                    final EditText codeET = (EditText) layout.findViewById(R.id.et_code);
                    
                    // positive button
                    Button positiveButton = (Button) layout
                                    .findViewById(R.id.positiveButton);
                    // A button with no text is hidden even when a listener was given.
                    if (!TextUtils.isEmpty(positiveButtonText)) {
                            positiveButton.setText(positiveButtonText);
                            if (positiveButtonClickListener != null) {
                                    positiveButton.setOnClickListener(new View.OnClickListener() {
                                            public void onClick(View v) {
                                                    // 获取 输入数据
                                                    inputStr = codeET.getText().toString();
                                                    // The text is stored before the listener runs so
                                                    // that the listener can read it. For example, typing
                                                    // abc and pressing the button makes getInputStr
                                                    // return "abc" inside onClick.
                                                    setInputStr(inputStr);
                                                    
                                                 // 关闭这个dialog
                                                    dialog.dismiss();
                                                    
                                                    // The dialog is dismissed first, so the listener
                                                    // receives an already closed dialog, together with
                                                    // BUTTON_POSITIVE.
                                                    positiveButtonClickListener.onClick(dialog,
                                                                    DialogInterface.BUTTON_POSITIVE);
                                            }
                                    });
                            } else {
                                    // Without a listener the typed text is not saved; the button
                                    // only closes the dialog.
                                    positiveButton.setOnClickListener(new View.OnClickListener() {
                                            public void onClick(View v) {
                                                    dialog.dismiss();
                                            }
                                    });
                            }
                    } else {
                            positiveButton.setVisibility(View.GONE);
                    }
                    // negative button
                    Button negativeButton = (Button) layout
                                    .findViewById(R.id.negativeButton);
                    if (!TextUtils.isEmpty(negativeButtonText)) {
                            negativeButton.setText(negativeButtonText);
                            if (negativeButtonClickListener != null) {
                                    negativeButton.setOnClickListener(new View.OnClickListener() {
                                            public void onClick(View v) {
                                                    // Unlike the positive path, this does not dismiss,
                                                    // so the listener must close the dialog itself if it
                                                    // should go away.
                                                    negativeButtonClickListener.onClick(dialog,
                                                                    DialogInterface.BUTTON_NEGATIVE);
                                            }
                                    });
                            } else {
                                    // With no listener, the negative button just closes the
                                    // dialog.
                                    negativeButton.setOnClickListener(new View.OnClickListener() {
                                            public void onClick(View v) {
                                                    dialog.dismiss();
                                            }
                                    });
                            }
                    } else {
                            negativeButton.setVisibility(View.GONE);
                    }
                    // create the dialog
                    dialog.setCancelable(isCan);
                    dialog.setContentView(layout);
                    return dialog;
            }

            /**
             * @return the inputStr
             */
            public String getInputStr() {
                    // Returns "" until the positive button with a listener is pressed, and after
                    // that the text from the latest press.
                    return inputStr;
            }

            /**
             * @param inputStr
             *            the inputStr to set
             */
            public void setInputStr(String inputStr) {
                    // Also called by the positive button handler; a value set here is not copied
                    // into the EditText by create.
                    this.inputStr = inputStr;
            }
    }

}
