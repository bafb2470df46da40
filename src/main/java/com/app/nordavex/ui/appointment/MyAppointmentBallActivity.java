/*
 * Hosts three appointment list fragments as pages of a ViewPager, with three tab views above it.
 * Tapping a tab moves the pager to that tab's index. The page-change listener recolours all three
 * tab labels so that only the selected one uses the highlight colour. The fragments are created in
 * initFragmentList and must exist before initViewPager gives them to the adapter.
 */
package com.app.nordavex.ui.appointment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.app.nordavex.R;
import com.app.nordavex.adapter.MyFragmentPagerAdapter;
import com.app.nordavex.framework.BaseActivity;
import com.app.nordavex.widgets.CustomViewPager;

import java.util.ArrayList;

public class MyAppointmentBallActivity extends BaseActivity{

	private View item1;
	private View item2;
	private View item3;
	private TextView item1_tx;
	private TextView item2_tx;
	private TextView item3_tx;
	private CustomViewPager mPager;// 页卡内容
	private int currIndex; // 当前页卡编号
	private ArrayList<Fragment> fragmentList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_appointment_ball);
		setupView();
		// Order matters: fragmentList has to be filled before initViewPager passes it to the pager
		// adapter.
		initFragmentList();
		initViewPager();
		// This runs after initViewPager, which set the flag to true, so false is the value left in
		// place.
		mPager.setNoScroll(false);
		setTitle("我的约球");
	}

	public static void start(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, MyAppointmentBallActivity.class);
		context.startActivity(intent);
	}

	private void setupView() {
		item1 = findViewById(R.id.item1);
		item2 = findViewById(R.id.item2);
		item3 = findViewById(R.id.item3);
		item1_tx = (TextView) findViewById(R.id.item1_tx);
		item2_tx = (TextView) findViewById(R.id.item2_tx);
		item3_tx = (TextView) findViewById(R.id.item3_tx);
		item1.setOnClickListener(myClickListener);
		item2.setOnClickListener(myClickListener);
		item3.setOnClickListener(myClickListener);

	}

	/**
	 * Each tab view maps to a fixed page: item1 to 0, item2 to 1, item3 to 2. Any other id is
	 * ignored.
	 */
	View.OnClickListener myClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.item1:
				mPager.setCurrentItem(0);
				break;
			case R.id.item2:
				mPager.setCurrentItem(1);
				break;
			case R.id.item3:
				mPager.setCurrentItem(2);
				break;
			}

		}
	};

	private void initFragmentList() {
		fragmentList = new ArrayList<Fragment>();
		Fragment fragment1 = new MyAppointmentBallMessageFragment();
		Fragment fragment2 = new MyAppointmentBalInlFragment();
		Fragment fragment3 = new MyAppointmentBallCompleteFragment();
		fragmentList.add(fragment1);
		fragmentList.add(fragment2);
		fragmentList.add(fragment3);
	}

	/**
	 * 初始化ViewPager
	 */
	public void initViewPager() {
		// 初始化参数
		mPager = (CustomViewPager) findViewById(R.id.viewpager);
		mPager.setNoScroll(true);
		MyFragmentPagerAdapter mFragmentPagerAdapter = new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentList);
		mPager.setAdapter(mFragmentPagerAdapter);
		// Page 0 starts selected. Its tab label keeps whatever colour the layout gives it until a
		// page change fires the listener.
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}


	/**
	 * Only onPageSelected does any work; both scroll callbacks are left empty.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int i) {
			// Each case sets all three labels, so the previous highlight is always reset. For
			// example, selecting page 2 gives item1 and item2 the other colour and highlights
			// item3. An index outside 0 to 2 changes nothing.
			switch (i) {
			case 0:
				item1_tx.setTextColor(Color.parseColor("#19763D"));
				item2_tx.setTextColor(Color.parseColor("#666666"));
				item3_tx.setTextColor(Color.parseColor("#666666"));
				break;
			case 1:
				item1_tx.setTextColor(Color.parseColor("#666666"));
				item2_tx.setTextColor(Color.parseColor("#19763D"));
				item3_tx.setTextColor(Color.parseColor("#666666"));
				break;
			case 2:
				item1_tx.setTextColor(Color.parseColor("#666666"));
				item2_tx.setTextColor(Color.parseColor("#666666"));
				item3_tx.setTextColor(Color.parseColor("#19763D"));
				break;
			}
		}

	}
}
