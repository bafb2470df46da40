/*
 * Gives subclasses one lazily created loading dialog to show and hide around slow work; both
 * methods swallow any exception.
 */
package com.app.nordavex.framework;

import android.support.v4.app.Fragment;

import com.app.nordavex.ui.popwindow.LoadingDialog;

public class BaseFragment extends Fragment {
    protected LoadingDialog loadingDialog;
    /**
     * Skips showing when the host activity is finishing; the dialog is built once and reused, and
     * show is not repeated while it is visible.
     */
    protected void showLoadingDailog() {
        try {
            if (!getActivity().isFinishing()) {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(getActivity());
                }
                loadingDialog.setMessage("加载中...");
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
}
