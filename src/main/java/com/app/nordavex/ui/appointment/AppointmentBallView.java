/*
 * A form view for publishing a golf booking. It inflates its layout into itself and sends every
 * tap through one shared click listener. The date comes from a calendar dialog and the course from
 * SelectCourtActivity, which is keyed by the city code in AppointmentIndexFragment.mCityModel.
 * Both results are written back into their buttons, and the course id is kept in golfcourseId. On
 * send, checkInput must pass before release reads the buttons, radio groups and memo into a JSON
 * body and posts it.
 */
package com.app.nordavex.ui.appointment;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.nordavex.AppConfig;
import com.app.nordavex.R;
import com.app.nordavex.model.GolfModel;
import com.app.nordavex.ui.popwindow.OrderCalendarDialog;
import com.app.nordavex.utlis.Content;
import com.app.nordavex.utlis.LoginUtlis;
import com.app.nordavex.utlis.MyToast;
import com.app.nordavex.volley.GetDataListener;
import com.app.nordavex.volley.VolleyPostData;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentBallView extends RelativeLayout {
	private Context context;
	private ImageView img_switch;
	/**
	 * Only the img_switch tap reaches this listener. It stays null until
	 * setAppointmentBallViewListener is called.
	 */
	private AppointmentBallViewListener mAppointmentBallViewListener;
	private Button tx_ball; //约球球场
	private Button predeterminedTime;
	private TextView send;
	private RadioButton pay_radio1;
	private RadioButton pay_radio2;
	private RadioButton pay_radio3;
	private RadioButton pay_radio4;
	private RadioButton ball_notes_r1;
	private RadioButton ball_notes_r2;
	private RadioButton ball_notes_r3;
	private RadioButton approximately_r1;
	private RadioButton approximately_r2;
	private RadioButton approximately_r3;
	private RadioButton mode_r1;
	private RadioButton mode_r2;
	private RadioButton mode_r3;
	private EditText memo;	
	
	/**
	 * Holds "1" until resultSelectCourt replaces it, so release sends "1" if no course was picked.
	 */
	private String golfcourseId="1";
	
	/**
	 * Registered on four views in setupViews and dispatched by view id. Any other id falls to
	 * default and does nothing.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.send://发布
				try {
					// release runs only when checkInput returns true, so a blank time or course
					// shows a toast and nothing is posted.
					if(checkInput()){
						release();
					}

				} catch (Exception e) {

				}

				break;
			case R.id.predetermined_time://预定时间
				selectedTime();
				break;
			case R.id.tx_ball://选择球场
				// The court picker needs the current city code. While
				// AppointmentIndexFragment.mCityModel is null the tap does nothing.
				if (null != AppointmentIndexFragment.mCityModel)
					SelectCourtActivity.start(context,AppointmentIndexFragment.mCityModel.code, mResultGolfInfo);
				break;
			case R.id.img_switch:
				if(mAppointmentBallViewListener != null)
					mAppointmentBallViewListener.swicth();
				break;
			default:
				break;
			}
		}
	};
	
	// 返回所选择的球场
	SelectCourtActivity.ResultGolfInfo mResultGolfInfo = new SelectCourtActivity.ResultGolfInfo() {

		@Override
		public void resultSelectCourt(GolfModel golfInfo) {
			// The name goes into the button that checkInput tests for being non-empty. The numeric
			// id becomes a string by concatenation, for example 12 becomes "12".
			tx_ball.setText(golfInfo.name);
			golfcourseId=golfInfo.id+"";
		}
	};

	public AppointmentBallView(Context context) {
		super(context);
		this.context = context;
		// init runs in the constructor, so every child view and listener is in place before the
		// view can be shown.
		init();
	}

	/**
	 * 初始化加载视图
	 */
	public void init() {
		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root attaches the layout's children to this view, which lets
		// setupViews find them with findViewById.
		inflater.inflate(R.layout.include_appointment_ball, this);
		setupViews();
	}

	public AppointmentBallViewListener getAppointmentBallViewListener() {
		return mAppointmentBallViewListener;
	}

	public void setAppointmentBallViewListener(
			AppointmentBallViewListener mAppointmentBallViewListener) {
		this.mAppointmentBallViewListener = mAppointmentBallViewListener;
	}

	/**
	 * 初始化视图
	 */
	private void setupViews() {
		img_switch = (ImageView) findViewById(R.id.img_switch);
		predeterminedTime=(Button)findViewById(R.id.predetermined_time) ;
		memo=(EditText)findViewById(R.id.memo);
		tx_ball=(Button)findViewById(R.id.tx_ball);
		send=(TextView)findViewById(R.id.send);
		pay_radio1=(RadioButton)  findViewById(R.id.pay_radio1) ;
		pay_radio2=(RadioButton)  findViewById(R.id.pay_radio2) ;
		pay_radio3=(RadioButton)  findViewById(R.id.pay_radio3) ;
		pay_radio4=(RadioButton)  findViewById(R.id.pay_radio4) ;
		
		 ball_notes_r1 = (RadioButton)findViewById(R.id.ball_notes_r1) ;
		 ball_notes_r2 = (RadioButton)findViewById(R.id.ball_notes_r2) ;
		 ball_notes_r3 = (RadioButton)findViewById(R.id.ball_notes_r3) ;
		 
		 approximately_r1 = (RadioButton)findViewById(R.id.approximately_r1) ;
		 approximately_r2 = (RadioButton)findViewById(R.id.approximately_r2) ;
		 approximately_r3 = (RadioButton)findViewById(R.id.approximately_r3) ;
		 
		 mode_r1 = (RadioButton)findViewById(R.id.mode_r1) ;
		 mode_r2 = (RadioButton)findViewById(R.id.mode_r2) ;
		 mode_r3 = (RadioButton)findViewById(R.id.mode_r3) ;
		
		img_switch.setOnClickListener(mOnClickListener);
		predeterminedTime.setOnClickListener(mOnClickListener);
		send.setOnClickListener(mOnClickListener);
		tx_ball.setOnClickListener(mOnClickListener);
		
	}
	
	/**
	 * Checks run in order and only the first failure shows its toast. Trimming makes
	 * whitespace-only text count as empty.
	 */
	private boolean checkInput() {
		boolean isTrue = false;
		if (predeterminedTime.getText().toString().trim().length() == 0) {
			MyToast.show("约球时间不能为空");
		} else if (tx_ball.getText().toString().trim().length() == 0) {
			MyToast.show("球场不能为空");
		}  else {
			isTrue = true;
		}

		return isTrue;
	}

	/**
	 * 提交服务器
	 * @throws JSONException 
	 */
	private void release() throws JSONException{
		// Body fields come straight from the widgets: playDate is the raw text set by the calendar
		// callback, and each radio group goes through its getter. cityCode is read from
		// AppointmentIndexFragment.mCityModel, which must be non-null when this runs.
		String url=AppConfig.SERVER_ADDRESS+Content.POST_RESERVE_PUBLISH;
		JSONObject json=new JSONObject();
		json.put("userId", LoginUtlis.getUserId());
		json.put("playDate",predeterminedTime.getText().toString());
		json.put("golfcourseId",golfcourseId);
		json.put("payMethod",getSelectPay());
		json.put("bet",getBallNotes());
		json.put("peoples",getPeoples());
		json.put("accompany",getSelectedMode());
		json.put("memo",memo.getText().toString());
		json.put("cityCode",AppointmentIndexFragment.mCityModel.code) ;
		
		// A successful post only shows a toast. The form's fields keep their values.
		VolleyPostData.post(url, json, new GetDataListener() {

			@Override
			public void onSuccess(String result) {
				MyToast.show("发布约球成功");
			}
			
			@Override
			public void onError(int code, String message) {
			}
		});
		
	}
	
	/**
	 * Returns the value of the first checked button in order, or "" when none is checked. For
	 * example, mode_r2 checked gives "100".
	 */
	private String getSelectedMode() {
		String mode = "";
		if(mode_r1.isChecked()) mode="0";
		else if(mode_r2.isChecked()) mode="100";
		else if(mode_r3.isChecked()) mode="200";
		
		return mode;
	}

	/**
	 * Same first-checked rule as the other getters, for example approximately_r3 gives "3" and no
	 * selection gives "".
	 */
	private String getPeoples() {
		String pables="";
		if(approximately_r1.isChecked()) pables="1";
		else if(approximately_r2.isChecked()) pables="2";
		else if(approximately_r3.isChecked()) pables="3";
		return pables;
	}

	/**
	 * ball_notes_r2 checked gives "MOTHBALL". An empty string is sent when no button is checked.
	 */
	private String getBallNotes() {
		String bet="";
		if(ball_notes_r1.isChecked()) bet="CHEER";
		else if(ball_notes_r2.isChecked()) bet="MOTHBALL";
		else if(ball_notes_r3.isChecked()) bet="RANDOM";
		
		return bet;
	}

	/**
	 * Four options are checked in order, for example pay_radio4 gives "PAY" and no selection gives
	 * "".
	 */
	private String getSelectPay() {
		String payModel="";
		if(pay_radio1.isChecked()) payModel="AA";
		else if(pay_radio2.isChecked()) payModel="MYTREAT";
		else if(pay_radio3.isChecked()) payModel="LOSERTREAT";
		else if(pay_radio4.isChecked()) payModel="PAY";
		return payModel;
	}

	/**
	 * 选择时间
	 */
	private void selectedTime() {
		// The cast requires the view to have been built with an Activity context. Any other
		// Context throws ClassCastException here.
		Activity activity=(Activity) context;
		final OrderCalendarDialog mOrderCalendarDialog = new OrderCalendarDialog(activity);
		mOrderCalendarDialog
				.setSelectedDateListener(new OrderCalendarDialog.SelectedDateListener() {

					@Override
					public void resultOnclickData(String time) {
						// The picked text becomes the value checkInput tests and release sends as
						// playDate. The dialog closes after each pick.
						predeterminedTime.setText(time);
						mOrderCalendarDialog.dismiss();
					}
				});
		mOrderCalendarDialog.show();
	}

	/****
	 * 约球视图切换监听器
	 */
	public interface AppointmentBallViewListener {
		/**
		 * Called when img_switch is tapped. The host decides what switching means.
		 */
		public void swicth();
	}

}
