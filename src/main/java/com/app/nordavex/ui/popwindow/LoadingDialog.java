/*
 * Shows a plain, untitled loading dialog whose message can be changed; tapping outside does not
 * close it.
 */
package com.app.nordavex.ui.popwindow;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.app.nordavex.R;

public class LoadingDialog extends Dialog {

    private TextView txMessage;

    public LoadingDialog(Context context) {
        super(context);

        init();
    }

    public void init() {
        // Must come before setContentView, because window features can't be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable());
        setContentView(R.layout.dialog_loading);
        txMessage = (TextView) findViewById(R.id.tv_note_toast);
        setCanceledOnTouchOutside(false);

    }


    /**
     * Has no effect if the layout has no tv_note_toast view.
     */
    public void setMessage(String message) {
        if (txMessage != null) {
            txMessage.setText(message);
        }
    }


}
