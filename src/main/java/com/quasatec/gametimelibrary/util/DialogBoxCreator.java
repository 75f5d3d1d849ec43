package com.quasatec.gametimelibrary.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

/**
 * A dialog in the app's own style: a title, a prompt, and one or two buttons. The layout and the
 * ids in it are given once by the app through init; an id of 0 marks a part the layout lacks.
 */
public class DialogBoxCreator {
    private static int style;
    private static int splashLayout;
    private static int layout;
    private static int messageBoxId;
    private static int messageBoxBackground;
    private static int titleId;
    private static int promptId;
    private static int oneButtonBarId;
    private static int buttonId;
    private static int twoButtonBarId;
    private static int leftButtonId;
    private static int rightButtonId;

    private final Dialog dialog;

    public static void init(int dialogStyle, int splashDialogLayout, int dialogLayout, int messageBox,
                            int messageBoxBackgroundDrawable, int title, int prompt, int oneButtonBar,
                            int button, int twoButtonBar, int leftButton, int rightButton) {
        style = dialogStyle;
        splashLayout = splashDialogLayout;
        layout = dialogLayout;
        messageBoxId = messageBox;
        messageBoxBackground = messageBoxBackgroundDrawable;
        titleId = title;
        promptId = prompt;
        oneButtonBarId = oneButtonBar;
        buttonId = button;
        twoButtonBarId = twoButtonBar;
        leftButtonId = leftButton;
        rightButtonId = rightButton;
    }

    /**
     * The splash layout is used when asked for and the app has one.
     */
    public DialogBoxCreator(Activity activity, boolean isForSplash) {
        dialog = new Dialog(activity, style);
        dialog.setContentView(isForSplash && splashLayout != 0 ? splashLayout : layout);
        dialog.setCancelable(false);
        View messageBox = findView(messageBoxId);
        if (messageBox != null && messageBoxBackground != 0) {
            messageBox.setBackgroundResource(messageBoxBackground);
        }
    }

    private View findView(int id) {
        return id == 0 ? null : dialog.findViewById(id);
    }

    public void setupDialog(String title, String prompt) {
        setContentMessage(titleId, title);
        setContentMessage(promptId, prompt);
    }

    /**
     * Shows the text in the given text view of the layout.
     */
    public void setContentMessage(int viewId, String text) {
        TextView textView = (TextView) findView(viewId);
        if (textView != null) {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    public void setupButtonListener(String label, View.OnClickListener listener) {
        showButtonBar(oneButtonBarId, twoButtonBarId);
        setupButton(buttonId, label, listener);
    }

    public void setupButtonListeners(String leftLabel, String rightLabel, View.OnClickListener leftListener,
                                     View.OnClickListener rightListener) {
        showButtonBar(twoButtonBarId, oneButtonBarId);
        setupButton(leftButtonId, leftLabel, leftListener);
        setupButton(rightButtonId, rightLabel, rightListener);
    }

    private void showButtonBar(int shownId, int hiddenId) {
        View shown = findView(shownId);
        View hidden = findView(hiddenId);
        if (shown != null) {
            shown.setVisibility(View.VISIBLE);
        }
        if (hidden != null) {
            hidden.setVisibility(View.GONE);
        }
    }

    private void setupButton(int id, String label, View.OnClickListener listener) {
        TextView button = (TextView) findView(id);
        if (button != null) {
            button.setText(label);
            button.setOnClickListener(listener);
        }
    }

    public void showDialog() {
        dialog.show();
    }

    public void dismissDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
