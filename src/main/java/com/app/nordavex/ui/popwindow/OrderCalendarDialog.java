/*
 * Shows a month calendar in a bottom dialog and passes a tapped date to a listener as text. The
 * constructor inflates the layout and inserts a CalendarCard, which calls back into this dialog:
 * clickDate on a cell tap and changeDate with a date whose month labels the header. The previous
 * and next buttons slide the card. show sizes the window to the screen width before displaying it.
 */
package com.app.nordavex.ui.popwindow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.nordavex.R;

import org.taptwo.android.widget.calendar.CalendarCard;
import org.taptwo.android.widget.calendar.CustomDate;

public class OrderCalendarDialog extends Dialog implements CalendarCard.OnCellClickListener {
    private Context context;
    private CalendarCard mCalendarCard;
    private LinearLayout body;
    private TextView tvCurrentMonth;
    private ImageButton btnNextMonth;
    private ImageButton btnPreMonth;
    /**
     * Window height override; show applies it only when positive, otherwise the theme and layout
     * decide the height.
     */
    private int mHeight;
    private SelectedDateListener mSelectedDateListener;

    View.OnClickListener myClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnPreMonth:
                    // The buttons map onto the card's slide calls: previous uses leftSlide and
                    // next uses rightSlide.
                    mCalendarCard.leftSlide();
                    break;
                case R.id.btnNextMonth:
                    mCalendarCard.rightSlide();
                    break;

                default:
                    break;
            }
        }
    };

    public OrderCalendarDialog(Activity activity) {
        this(activity, R.style.DialogPanel);
    }

    protected OrderCalendarDialog(Context context, int theme) {
        super(context, theme);

        this.context = context;
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        this.setContentView(R.layout.dialog_calendar_view);
        setupView();
    }

    public SelectedDateListener getmSelectedDateListener() {
        return mSelectedDateListener;
    }

    public void setSelectedDateListener(SelectedDateListener mSelectedDateListener) {
        this.mSelectedDateListener = mSelectedDateListener;
    }

    private void setupView() {
        tvCurrentMonth = (TextView) findViewById(R.id.tvCurrentMonth);
        btnPreMonth = (ImageButton) findViewById(R.id.btnPreMonth);
        btnNextMonth = (ImageButton) findViewById(R.id.btnNextMonth);
        btnPreMonth.setOnClickListener(myClickListener);
        btnNextMonth.setOnClickListener(myClickListener);

        // The card is built in code with this dialog as its cell listener and added to the body
        // container, so the layout must contain body.
        mCalendarCard = new CalendarCard(context, this);
        body = (LinearLayout) findViewById(R.id.body);
        body.addView(mCalendarCard);
    }

    public interface SelectedDateListener {
        void resultOnclickData(String date);
    }

    @Override
    public void show() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.DialogPanelAnimation);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Full physical screen width from the system resources, not from this context's
            // configuration.
            lp.width = Resources.getSystem().getDisplayMetrics().widthPixels;
            if (mHeight > 0) {
                lp.height = mHeight;
            }
            window.setAttributes(lp);
        }
        super.show();
    }

    @Override
    public void clickDate(CustomDate date) {
        if (mSelectedDateListener != null) {
            mSelectedDateListener.resultOnclickData(date.toString());
        }

    }

    @Override
    public void changeDate(CustomDate date) {
        // Only the month number is shown, so month 3 becomes 3 followed by the month character.
        tvCurrentMonth.setText(date.month + "月");
    }


}
