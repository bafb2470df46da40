/*
 * Shows a month calendar card with previous, next and close buttons. The activity builds a
 * CalendarCard with itself as cell listener, forwards button taps to the card's slides, and takes
 * the card's callbacks back: a tapped date is shown in a toast and a month change updates the
 * header text.
 */
package org.taptwo.android.widget.calendar;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.nordavex.R;

public class MainActivity extends Activity implements View.OnClickListener,
		CalendarCard.OnCellClickListener {

	private LinearLayout body;
	private TextView monthText;
	private ImageButton preImgBtn, nextImgBtn, closeImgBtn;
	// 日历卡
	private CalendarCard mCalendarCard;

	enum SildeDirection {
		RIGHT, LEFT, NO_SILDE;
	}

	private SildeDirection mDirection = SildeDirection.NO_SILDE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar must be removed before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mainc);

		body = (LinearLayout) findViewById(R.id.body);
		preImgBtn = (ImageButton) findViewById(R.id.btnPreMonth);
		nextImgBtn = (ImageButton) findViewById(R.id.btnNextMonth);
		monthText = (TextView) findViewById(R.id.tvCurrentMonth);
		closeImgBtn = (ImageButton) findViewById(R.id.btnClose);
		preImgBtn.setOnClickListener(this);
		nextImgBtn.setOnClickListener(this);
		closeImgBtn.setOnClickListener(this);

		mCalendarCard = new CalendarCard(this, this);
		body.addView(mCalendarCard);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The previous-month button slides the card left and the next-month button slides it
		// right.
		case R.id.btnPreMonth:
			mCalendarCard.leftSlide();
			break;
		case R.id.btnNextMonth:
			mCalendarCard.rightSlide();
			break;
		case R.id.btnClose:
			mCalendarCard.setActivityDay(20);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void clickDate(CustomDate date) {
		Toast.makeText(this, date.toString(), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void changeDate(CustomDate date) {
		// The header shows the month number followed by 月, e.g. month 3 gives 3月.
		monthText.setText(date.month + "月");
	}

}
