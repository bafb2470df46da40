/*
 * Base for the app's screens. It owns one LoadingDialog that is made on first show and reused
 * after that. setTitle also fills the layout's tx_title, and onDestroy hides the dialog before the
 * activity goes away.
 */
package com.app.nordavex.framework;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.app.nordavex.R;
import com.app.nordavex.ui.popwindow.LoadingDialog;

public class BaseActivity extends FragmentActivity {
    protected LoadingDialog loadingDialog;

    protected void showLoadingDailog() {
        try {
            // No dialog is shown once the activity is finishing, because its window is going away.
            if (!isFinishing()) {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(this);
                }
                loadingDialog.setMessage("加载中...");
                // A second show while the dialog is visible is skipped, but the message is still
                // reset each time.
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
        } catch (Exception e) {

        }
    }

    protected void hideLoadingDailog() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Shows the title in the layout's title bar (tx_title), if the layout has one.
     */
    public void setTitle(String title) {
        super.setTitle(title);
        TextView tx_title = (TextView) findViewById(R.id.tx_title);
        if (tx_title != null) {
            tx_title.setText(title);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog does not outlive its window.
        hideLoadingDailog();
        super.onDestroy();
    }
}
