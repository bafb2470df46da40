/*
 * Pops up a full-width list of four choices below an anchor view and marks the chosen one with a
 * tick icon. Clicking a row calls the public setSelectedIndex, which hides every tick, shows that
 * row's tick and reports the index and label to the registered AboutBallListener. setDefaultIndex
 * moves the tick without reporting. showPopupWindow toggles the window, and a dismiss listener
 * sets the host activity's window alpha back to fully opaque.
 */
package com.app.nordavex.ui.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.app.nordavex.R;

public class AboutBallTimePopwindow extends PopupWindow {

    private View conentView;
    private View item1;
    private View item2;
    private View item3;
    private View item4;

    private ImageView item1_ico;
    private ImageView item2_ico;
    private ImageView item3_ico;
    private ImageView item4_ico;


    /**
     * Host activity, used for its window when setting the alpha.
     */
    private Activity context;

    /**
     * Receives row picks; while it is null, picks only move the tick.
     */
    private AboutBallListener mAboutBallListener;

    public void setAboutBallListener(AboutBallListener _aboutBallListener) {
        this.mAboutBallListener = _aboutBallListener;
    }

    /**
     * Gets the 0-based row index (0 to 3) and the label passed for that row.
     */
    public interface AboutBallListener {
         void onResult(int index, String text);
    }

    View.OnClickListener myClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.item1:
                    setSelectedIndex(0, "距离");
                    break;
                case R.id.item2:
                    setSelectedIndex(1, "约球时间");
                    break;
                case R.id.item3:
                    setSelectedIndex(2, "活跃度");
                    break;
                case R.id.item4:
                    setSelectedIndex(3, "差点");
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * Builds the window from the layout at the screen's pixel width with wrap-content height.
     * Focusable plus outside-touchable lets a tap elsewhere close it.
     */
    public AboutBallTimePopwindow(Activity context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.popwindow_about_ball_time, null);

        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);

        this.context = context;
        int w = dm.widthPixels;
        int h = dm.heightPixels;

        this.setContentView(conentView);
        this.setWidth(w);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);

        this.update();
        // A background must be set for outside touches to dismiss; a transparent colour keeps
        // it invisible.
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        this.setBackgroundDrawable(dw);
        // Alpha 1 leaves the activity undimmed; the dismiss listener resets it to 1 after any
        // change made through the public backgroundAlpha.
        backgroundAlpha(1f, context);
        this.setOnDismissListener(new PoponDismissListener(context));
        this.setAnimationStyle(R.style.AnimationPreview);
        setupView(conentView);

        // No listener can be set yet inside the constructor, so this selection fires no event.
        // hidehook then clears its tick, so the window opens with no row marked.
        setSelectedIndex(1, "距离");

        hidehook();

    }

    private void hidehook() {
        item1_ico.setVisibility(View.GONE);
        item2_ico.setVisibility(View.GONE);
        item3_ico.setVisibility(View.GONE);
        item4_ico.setVisibility(View.GONE);

    }

    /**
     * Shared by both public entry points; event decides whether the listener hears about the
     * change. An index outside 0 to 3 leaves every tick hidden but is still reported when event is
     * true.
     */
    private void setSelectedIndex(int index, boolean event, String text) {
        hidehook();
        switch (index) {
            case 0:
                item1_ico.setVisibility(View.VISIBLE);
                break;
            case 1:
                item2_ico.setVisibility(View.VISIBLE);
                break;
            case 2:
                item3_ico.setVisibility(View.VISIBLE);
                break;
            case 3:
                item4_ico.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        if (event&&this.mAboutBallListener!=null) {
            this.mAboutBallListener.onResult(index, text);
        }
    }

    /**
     * Moves the tick silently; the text is passed along but goes unused because event is false.
     */
    public void setDefaultIndex(int index, String text) {
        this.setSelectedIndex(index, false, text);
    }
    public void setSelectedIndex(int index, String text) {
        this.setSelectedIndex(index, true, text);
    }


    private void setupView(View conentView) {
        item1 = conentView.findViewById(R.id.item1);
        item2 = conentView.findViewById(R.id.item2);
        item3 = conentView.findViewById(R.id.item3);
        item4 = conentView.findViewById(R.id.item4);

        item1_ico = (ImageView) conentView.findViewById(R.id.item1_ico);
        item2_ico = (ImageView) conentView.findViewById(R.id.item2_ico);
        item3_ico = (ImageView) conentView.findViewById(R.id.item3_ico);
        item4_ico = (ImageView) conentView.findViewById(R.id.item4_ico);

        item1.setOnClickListener(myClickListener);
        item2.setOnClickListener(myClickListener);
        item3.setOnClickListener(myClickListener);
        item4.setOnClickListener(myClickListener);
    }

    /**
     * Sets the activity window's alpha, expected in 0.0 to 1.0, and reapplies the attributes so
     * the change takes effect.
     */
    public void backgroundAlpha(float bgAlpha, Activity context) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0

        context.getWindow().setAttributes(lp);
    }

    /**
     * Shows the window below the anchor if it is hidden, otherwise dismisses it, so repeated calls
     * toggle. The x offset is the anchor's layout width and the y offset is 22 pixels.
     */
    public void showPopupWindow(View parent) {

        if (!this.isShowing()) {
            // 以下拉方式显示popupwindow

            this.showAsDropDown(parent, parent.getLayoutParams().width,
                    22);
        } else {

            this.dismiss();
        }
    }

    /**
     * Restores full opacity on close, whichever way the window was dismissed.
     */
    class PoponDismissListener implements PopupWindow.OnDismissListener {
        private Activity context;

        public PoponDismissListener(Activity context) {
            this.context = context;
        }

        @Override
        public void onDismiss() {
            backgroundAlpha(1f, context);
        }

    }
}
