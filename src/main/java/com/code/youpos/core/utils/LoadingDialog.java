/*
 * Builds its content in code, a spinner beside a line of text, with no layout file. setMessage can
 * change the text while the dialog shows.
 */
package com.code.youpos.core.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框
 */
public class LoadingDialog extends Dialog {
    private final TextView message;

    public LoadingDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // These paddings are raw pixels, not dp, so the dialog looks smaller on denser screens.
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(context));
        message = new TextView(context);
        message.setText("加载中...");
        message.setPadding(30, 0, 0, 0);
        layout.addView(message);
        setContentView(layout);
    }

    public void setMessage(String text) {
        message.setText(text);
    }
}
