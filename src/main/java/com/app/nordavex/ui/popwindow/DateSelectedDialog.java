/*
 * Shows a date picker as a full-width panel at the bottom of the screen and passes the chosen date
 * to a listener as a yyyy-MM-dd string. The constructor sets the layout and then wires the buttons
 * and picker, starting on today's date. Each picker change reformats the date into selectDate, and
 * the confirm button reads that field. show() sets the window gravity, animation and width before
 * the dialog appears.
 */
package com.app.nordavex.ui.popwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;

import com.app.nordavex.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Bottom-panel date picker. Confirm hands the date to the listener but does not dismiss; only
 * cancel or an outside touch closes it.
 */
public class DateSelectedDialog extends Dialog implements DatePicker.OnDateChangedListener {
    private Context context;
    private Button confirm;
    private Button cancel;
    private DatePicker datepicker;
    /**
     * Set to the shown date in setupView and again in onDateChanged, so confirming before the
     * picker moves passes today.
     */
    private String selectDate = "";
    /**
     * Used by show() as the window height only when positive; at 0 the height from the theme
     * stays.
     */
    private int mHeight;
    private OnDateSelectedListener onDateSelectedListener;

    View.OnClickListener myClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.confirm:
                    // Sends the last formatted date. If no listener is set, resultDate drops it.
                    resultDate(selectDate);
                    break;
                case R.id.cancel:
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The theme decides the panel's look; the public constructor passes DialogPanel1.
     */
    protected DateSelectedDialog(Context context, int theme) {
        super(context, theme);

        this.context = context;
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        // Must come before setupView, because its findViewById calls look up views in this layout
        // and would otherwise get null.
        this.setContentView(R.layout.dialog_date_selected);
        setupView();
    }


    public DateSelectedDialog(Activity activity) {
        this(activity, R.style.DialogPanel1);
    }

    @SuppressLint("SimpleDateFormat")
    private void setupView() {

        confirm = (Button) findViewById(R.id.confirm);
        cancel = (Button) findViewById(R.id.cancel);
        confirm.setOnClickListener(myClickListener);
        cancel.setOnClickListener(myClickListener);

        datepicker = (DatePicker) findViewById(R.id.datepicker);
        Calendar calendar = Calendar.getInstance();
        // Starts on today. Calendar and DatePicker both count months from 0.
        datepicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), this);
        selectDate = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    public OnDateSelectedListener getOnDateSelectedListener() {
        return onDateSelectedListener;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener OnDateSelectedListener) {
        this.onDateSelectedListener = OnDateSelectedListener;
    }

    /**
     * Without a listener, tapping confirm has no effect.
     */
    private void resultDate(String date) {
        if (this.onDateSelectedListener != null) {
            this.onDateSelectedListener.result(date);
        }
    }

    public interface OnDateSelectedListener {
        void result(String date);
    }

    @Override
    public void show() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.DialogPanelAnimation);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Resources.getSystem() gives the whole screen's width in pixels, not the activity's,
            // so the panel spans the display.
            lp.width = Resources.getSystem().getDisplayMetrics().widthPixels;
            if (mHeight > 0) {
                lp.height = mHeight;
            }
            window.setAttributes(lp);
        }
        // The attributes are set before this call so that the first display already uses them.
        super.show();
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
        // The time-of-day fields keep the current values, but the pattern below prints only the
        // date, so they don't affect the result.
        Calendar calendar = Calendar.getInstance();
        // Reads the picker's own values, which equal the callback arguments.
        calendar.set(view.getYear(), view.getMonth(), view.getDayOfMonth());
        // yyyy-MM-dd gives a zero-padded, 1-based month; picker month 0 prints as 01.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        selectDate = sdf.format(calendar.getTime());
    }


}
