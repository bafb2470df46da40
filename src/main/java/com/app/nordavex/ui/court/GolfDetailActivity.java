/*
 * Shows one golf course's details and a booking calendar, and passes a chosen bookable date on to
 * order confirmation. onCreate reads the course id from the launch intent and sends two
 * independent GET requests. One request fills the name, address, rating and cover image and keeps
 * the detail model. The other gives the plan list to the calendar card. Calendar callbacks record
 * the tapped date and update the month label. The order button needs the detail to be loaded, a
 * date to be picked and that date to equal one of the calendar's plan dates. The two responses may
 * arrive in either order.
 */
package com.app.nordavex.ui.court;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.app.nordavex.AppConfig;
import com.app.nordavex.R;
import com.app.nordavex.framework.BaseActivity;
import com.app.nordavex.model.BaseArrayModel;
import com.app.nordavex.model.BaseModel;
import com.app.nordavex.model.GolfDetailModel;
import com.app.nordavex.model.PlansDataTimeModel;
import com.app.nordavex.ui.order.OrderConfirmActivity;
import com.app.nordavex.utlis.Content;
import com.app.nordavex.utlis.MyToast;
import com.app.nordavex.utlis.Utlis;
import com.app.nordavex.volley.GetDataListener;
import com.app.nordavex.volley.VolleyController;
import com.app.nordavex.volley.VolleyGetData;
import com.app.nordavex.widgets.RatingBarView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.taptwo.android.widget.calendar.CalendarCard;
import org.taptwo.android.widget.calendar.CustomDate;

public class GolfDetailActivity extends BaseActivity implements CalendarCard.OnCellClickListener {

	/**
	 * Extra key written by start and read in onCreate; when the extra is absent getIntExtra yields
	 * 0 and both requests still go out with that id.
	 */
	public final static String KEY_GOLFID = "golfId";
	private TextView address;
	private LinearLayout body;
	private CalendarCard mCalendarCard;
	private ImageButton btnPreMonth;
	private ImageButton btnNextMonth;
	private TextView tvCurrentMonth;
	private ImageLoader imageLoader;
	private NetworkImageView image;
	private RatingBarView rb_teacher_player;
	private TextView bt_order;
	private int golfId;
	/**
	 * Set only when the detail request returns a non-null result, so until then the order button
	 * does nothing.
	 */
	private GolfDetailModel golfDetailModel;
	/**
	 * Holds CustomDate.toString of the last tapped cell and stays null until a tap; compare_date
	 * parses it as yyyy-MM-dd, so a string in another shape never matches a plan.
	 */
	private String selectedData;

	View.OnClickListener myClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnPreMonth:
				mCalendarCard.leftSlide();
				break;
			case R.id.btnNextMonth:
				mCalendarCard.rightSlide();
				break;
			case R.id.bt_order:
				// The checks run in order (detail loaded, date chosen, date bookable); a missing
				// date or unbookable date shows a toast and stops, while missing detail ends
				// silently.
				if (golfDetailModel != null) {
					if (selectedData == null) {
						MyToast.show("请选择日期");
						break;
					}
					if(!checkecPlans()){
						MyToast.show("请选择可订场的日期");
						break;
					}
					
					OrderConfirmActivity.start(GolfDetailActivity.this,golfDetailModel,selectedData);

				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_golf_detail);
		// The image loader must exist before any detail response reaches bindData, and views must
		// exist before the requests below, because both callbacks write into them.
		setupData();
		setupView();
		golfId=getIntent().getIntExtra(KEY_GOLFID, 0);
		// Both requests are asynchronous, and nothing orders their callbacks relative to each
		// other.
		loadGolfDetail(golfId);
		loadplans(golfId);
	}

	
	/**
	 * Static launcher that packs the id under KEY_GOLFID, so callers never build the intent
	 * themselves.
	 */
	public static void start(final Context context,int golfId) {
		Intent intent=new Intent();
		intent.putExtra(KEY_GOLFID, golfId);
		intent.setClass(context, GolfDetailActivity.class);
		context.startActivity(intent);
		
	}
	private void setupData() {
		imageLoader = VolleyController.getInstance().getImageLoader();
	}

	private void setupView() {
		body = (LinearLayout) findViewById(R.id.body);
		bt_order = (TextView) findViewById(R.id.bt_order);
		address = (TextView) findViewById(R.id.address);
		tvCurrentMonth = (TextView) findViewById(R.id.tvCurrentMonth);
		btnPreMonth = (ImageButton) findViewById(R.id.btnPreMonth);
		btnNextMonth = (ImageButton) findViewById(R.id.btnNextMonth);
		image = (NetworkImageView) findViewById(R.id.image);
		rb_teacher_player = (RatingBarView) findViewById(R.id.rb_teacher_player);

		// The calendar is built in code with this activity as its cell listener, which is how
		// clickDate and changeDate get called here.
		mCalendarCard = new CalendarCard(this, this);
		body.addView(mCalendarCard);

		bt_order.setOnClickListener(myClickListener);
		btnPreMonth.setOnClickListener(myClickListener);
		btnNextMonth.setOnClickListener(myClickListener);
	}
	
	/**
	 * Linear scan that returns true at the first plan whose planDate is the same day as
	 * selectedData; for example, a match with the second plan returns at index 1, and a null or
	 * empty list gives false.
	 */
	private boolean checkecPlans(){
		List<PlansDataTimeModel> list=mCalendarCard.getListPlansDataTime();
		if(list!=null){
			for (int i = 0; i < list.size(); i++) {
				if(compare_date(selectedData, list.get(i).planDate)==0){
					return true;
				}
			}
			return false;
		}else{
			return false;
		}
		
	}
	
	/**
	 * Compares two yyyy-MM-dd dates by day: 1 if the first is later, 0 if they are equal, and -1
	 * if it is earlier or if either one fails to parse, so a date that does not parse matches none.
	 */
	public static int compare_date(String DATE1, String DATE2) {

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date dt1 = df.parse(DATE1);
			Date dt2 = df.parse(DATE2);
			if (dt1.getTime() > dt2.getTime()) {
				return 1;
			} else if (dt1.getTime() < dt2.getTime()) {
				return -1;
			} else {
				return 0;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return -1;
	}

	@Override
	public void clickDate(CustomDate date) {
		// Any tapped cell is accepted here, even one with no plan; bookability is checked only
		// when ordering.
		selectedData = date.toString();
	}

	@Override
	public void changeDate(CustomDate date) {
		// The label shows just the month number followed by the month character; the year is not
		// shown.
		tvCurrentMonth.setText(new StringBuilder().append(date.month)
				.append("月"));
	}

	private void bindData(final GolfDetailModel golfDetailModel) {
		
		// When detail is null the whole binding is skipped and the screen keeps its empty fields.
		if(golfDetailModel.detail!=null){
		setTitle(golfDetailModel.detail.name);
		address.setText(golfDetailModel.detail.address);
		rb_teacher_player.setStar(golfDetailModel.detail.score);
		rb_teacher_player.setClickable(false);

		// Placeholders are set before the URL so they show while loading and after a failed load.
		image.setDefaultImageResId(R.drawable.default_bg);
		image.setErrorImageResId(R.drawable.default_bg);
		// Only the first image is used, and only when Utlis.isNetWorkAddress accepts its URL;
		// otherwise the placeholder stays.
		if (golfDetailModel.images.size() > 0) {
			String image_url = golfDetailModel.images.get(0).images;
			if (Utlis.isNetWorkAddress(image_url)) {
				image.setImageUrl(image_url, imageLoader);
			}
		}
		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (golfDetailModel != null) {
					GolfDescriptionActivity.start(GolfDetailActivity.this, golfDetailModel);
				}

			}
		});
		}
	}

	private void loadGolfDetail(int golfId) {
		String url = AppConfig.SERVER_ADDRESS + Content.GET_GOLFCOURSE_DETAIL+"?golfId="+golfId;
		VolleyGetData.get(url, new GetDataListener() {

			@Override
			public void onSuccess(String result) {

				Type type = new TypeToken<BaseModel<GolfDetailModel>>() {
				}.getType();
				BaseModel<GolfDetailModel> temp = new Gson().fromJson(result,
						type);
				if (temp != null && temp.result != null) {
					// The model is stored before binding, so the order button and image tap can
					// use it.
					golfDetailModel = temp.result;
					bindData(temp.result);
				}
			}

			@Override
			public void onError(int code, String message) {
				MyToast.show(message);
			}
		}, false);
	}
	private void loadplans(int golfId) {
		String url = AppConfig.SERVER_ADDRESS + Content.GET_GOLFCOURSE_PLANS+"?golfId="+golfId;
		VolleyGetData.get(url, new GetDataListener() {
			
			@Override
			public void onSuccess(String result) {
				
				Type type = new TypeToken<BaseArrayModel<PlansDataTimeModel>>() {
				}.getType();
				BaseArrayModel<PlansDataTimeModel> temp = new Gson().fromJson(result,
						type);
				if (temp != null && temp.result != null) {
					// update() redraws the calendar after its plan list is replaced, so bookable
					// days appear.
					mCalendarCard.setListPlansDataTime(temp.result);
					mCalendarCard.update();
				}
			}
			
			@Override
			public void onError(int code, String message) {
				// Either request's failure only shows the server message; no retry is made.
				MyToast.show(message);
			}
		});
	}


}
