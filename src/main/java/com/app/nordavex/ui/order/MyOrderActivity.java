/*
 * Holds the user's bookings in two pages: the first shows orders KEY_UNDERWAY and the second shows
 * orders KEY_COMPLETE, each in its own OrderFragment. A page is selected by tapping item1 or
 * item2, or by swiping. Each page change recolors the two tab labels. onCreate must build the
 * fragment list before the pager, because the adapter takes that list.
 */
package com.app.nordavex.ui.order;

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

public class MyOrderActivity extends BaseActivity {

    private View item1;
    private View item2;

    private TextView tx_myclass;
    private TextView tx_select_class;

    /**
     * View切换页切换
     */
    private CustomViewPager mPager;
    private ArrayList<Fragment> fragmentList;
    private int currIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);

        setupView();
        // Must run before initViewPager; otherwise the adapter would receive a null list.
        initFragmentList();
        initViewPager();
        // Runs after initViewPager, so this false overrides the true set there and leaves swiping
        // enabled.
        mPager.setNoScroll(false);//true禁止左右滑动切换
        setTitle("我的订场");
    }

    /**
     * 初始化View
     */
    private void setupView() {

        item1 = (View) findViewById(R.id.item1);
        item2 = (View) findViewById(R.id.item2);


        tx_myclass = (TextView) findViewById(R.id.tx_myclass);
        tx_select_class = (TextView) findViewById(R.id.tx_select_class);


        item1.setOnClickListener(myClickListener);
        item2.setOnClickListener(myClickListener);
    }

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MyOrderActivity.class);
        context.startActivity(intent);
    }


    private void initFragmentList() {
        fragmentList = new ArrayList<Fragment>();

        // Each fragment reads its kind from its arguments under OrderFragment.TYPE. List index 0
        // is underway and index 1 is complete, which matches the positions used by the click
        // listener and onPageSelected.
        Fragment mFragment1 = new OrderFragment();
        Bundle mBundle1 = new Bundle();
        mBundle1.putInt(OrderFragment.TYPE, OrderFragment.KEY_UNDERWAY);
        mFragment1.setArguments(mBundle1);

        Fragment mFragment2 = new OrderFragment();
        Bundle mBundle2 = new Bundle();
        mBundle2.putInt(OrderFragment.TYPE, OrderFragment.KEY_COMPLETE);
        mFragment2.setArguments(mBundle2);
        fragmentList.add(mFragment1);
        fragmentList.add(mFragment2);
    }

    public void initViewPager() {

        mPager = (CustomViewPager) findViewById(R.id.viewpager);
        mPager.setNoScroll(true);//true禁止左右滑动切换
        mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(),fragmentList));
        // Page 0 is selected before the listener is registered, so onPageSelected does not run for
        // it. The labels keep their starting colors until the first page change.
        mPager.setCurrentItem(0);//设置当前显示标签页为第一页
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());//页面变化时的监听器
    }

    View.OnClickListener myClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Tapping a tab selects its page; the label colors then change through
                // onPageSelected, not here.
                case R.id.item1:
                    mPager.setCurrentItem(0);
                    break;

                case R.id.item2:
                    mPager.setCurrentItem(1);
                    break;
                default:
                    break;
            }
        }
    };

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {



        /**
         * Required by the interface. Only the final selection matters here, so the scroll
         * callbacks do nothing.
         */
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // Puts #19763D on the label of the selected page and #666666 on the other. Any index
            // other than 0 or 1 leaves both labels unchanged.
            switch (i) {
                case 0:
                    tx_myclass.setTextColor(Color.parseColor("#19763D"));
                    tx_select_class.setTextColor(Color.parseColor("#666666"));

                    break;
                case 1:
                    tx_myclass.setTextColor(Color.parseColor("#666666"));
                    tx_select_class.setTextColor(Color.parseColor("#19763D"));
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }



}
