/*
 * Shows a booking order to a user who may accept it, then posts the acceptance. start passes the
 * order id in the intent, and onCreate reads it and fetches the order with a GET request. A
 * successful response is parsed into BaseModel<OrderModel> and its result is written into the
 * detail views. Tapping next posts the order id with the logged-in user's id; on success it opens
 * MyOrderActivity and closes this screen.
 */
package com.app.nordavex.ui.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.nordavex.AppConfig;
import com.app.nordavex.R;
import com.app.nordavex.framework.BaseActivity;
import com.app.nordavex.model.BaseModel;
import com.app.nordavex.model.OrderModel;
import com.app.nordavex.utlis.Content;
import com.app.nordavex.utlis.LoginUtlis;
import com.app.nordavex.utlis.MyToast;
import com.app.nordavex.volley.GetDataListener;
import com.app.nordavex.volley.VolleyGetData;
import com.app.nordavex.volley.VolleyPostData;
import com.app.nordavex.widgets.RoundImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.HashMap;

public class AcceptedOrderActivity extends BaseActivity {

    private TextView next;

    private RoundImageView user_img;
    private TextView user_name;
    private TextView sex;
    private TextView industry;
    private TextView golf_name;
    private TextView time;
    private TextView pople;
    private TextView tel;
    private TextView memo;



    private static final String KEY_ORDER_ID = "orderId";
    private OrderModel mOrderModel;
    /**
     * Replaced in onCreate by the intent extra, which is null when the extra is absent.
     */
    private String mOrderId = "0";
    /**
     * Caches images in memory and on disk, and shows the logo placeholder when the URI is empty or
     * loading fails. RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4.
     */
    private DisplayImageOptions imageLoadOptions = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accepted_order);

        // Both setup calls must come before getOrderDetail, because its callback binds into these
        // views with these image options.
        setupData();
        setupView();

        setTitle("确认接单");
        mOrderId = getIntent().getStringExtra(KEY_ORDER_ID);
        getOrderDetail(mOrderId);
    }

    /**
     * 初始化数据
     */
    private void setupData() {

        imageLoadOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisc(true).showImageForEmptyUri(R.drawable.ic_logo_place)
                .showImageOnFail(R.drawable.ic_logo_place).bitmapConfig(Bitmap.Config.RGB_565).build();


    }


    /**
     * 初始化View
     */
    private void setupView() {

        next = (TextView) findViewById(R.id.next);

        user_img = (RoundImageView) findViewById(R.id.user_img);
        user_name = (TextView) findViewById(R.id.user_name);
        sex = (TextView) findViewById(R.id.sex);
        industry = (TextView) findViewById(R.id.industry);
        golf_name = (TextView) findViewById(R.id.golf_name);
        time = (TextView) findViewById(R.id.time);
        pople = (TextView) findViewById(R.id.pople);
        tel = (TextView) findViewById(R.id.tel);
        memo = (TextView) findViewById(R.id.memo);



        next.setOnClickListener(myClickListener);

    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a context that is not an
     * Activity.
     */
    public static void start(Context context, String orderId) {
        Intent intent = new Intent();
        intent.putExtra(KEY_ORDER_ID, orderId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, AcceptedOrderActivity.class);
        context.startActivity(intent);
    }


    /**
     * Built as a field initializer, so it already exists when setupView attaches it in onCreate.
     */
    View.OnClickListener myClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.next:
                    confirmOrder(mOrderId);
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * 获取订场详情
     */
    private void getOrderDetail(String orderId) {

        String url = AppConfig.SERVER_ADDRESS + Content.GET_RECEIVE_ORDERDETAIL
                + "?orderId=" + orderId;

        VolleyGetData.get(url, new GetDataListener() {

            @Override
            public void onSuccess(String result) {
                // Any exception here is dropped, whether from parsing or from a null result
                // reaching bindData. In that case the views stay blank and no message is shown.
                try {

                    Type type = new TypeToken<BaseModel<OrderModel>>() {
                    }.getType();

                    BaseModel<OrderModel> temp = new Gson().fromJson(result,
                            type);
                    mOrderModel = temp.result;
                    bindData(temp.result);
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(int errorType, String error) {
                // Shows the error text passed by the request helper as it is.
                MyToast.show(error);

            }
        });
    }

    private void bindData(OrderModel orderModel) {
        // A null or empty reserveUserImage shows the placeholder set in setupData.
        ImageLoader.getInstance().displayImage(orderModel.reserveUserImage, user_img, imageLoadOptions);

        user_name.setText(orderModel.reserveUserNick);
        sex.setText(orderModel.reserveUserAge);
        industry.setText(orderModel.reserveUserJobName);
        golf_name.setText(orderModel.golfcourseName);
        time.setText(orderModel.reserveDate);
        // formatCustomers puts the guest count first and then one name per line, so this view
        // holds several lines.
        pople.setText(formatCustomers(orderModel.customers));
        tel.setText(orderModel.telphone);
        memo.setText(orderModel.remarks);
    }

    private String formatCustomers(String[] customers) {
        // The guest count comes first, then one name per line, e.g. {"A","B"} gives "2\nA\nB". A
        // null array counts as no guests, so the phone and remarks are still bound.
        if (customers == null) {
            customers = new String[0];
        }
        String strCustomer = customers.length+"";
        for (int i = 0; i < customers.length; i++) {
            strCustomer = strCustomer+"\n"+customers[i];
        }
        return strCustomer;
    }


    /**
     * 接单
     */
    private void confirmOrder(String orderId) {

        // Sends form parameters. acceptUserId is turned into a string by concatenating it with an
        // empty string.
        String url = AppConfig.SERVER_ADDRESS + Content.POST_ORDER_RECEIVE_ACCEPT;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        params.put("acceptUserId", LoginUtlis.getUserId()+"");

        VolleyPostData.post(url, params,
                new GetDataListener() {

                    @Override
                    public void onSuccess(String result) {

                        MyToast.show("接单成功");
                        // Opens the order list and then finishes this screen, so Back does not
                        // return to an order that has already been accepted.
                        MyOrderActivity.start(AcceptedOrderActivity.this);
                        AcceptedOrderActivity.this.finish();
                    }

                    @Override
                    public void onError(int errorType, String error) {
                        // Ignores the server's error text and shows a fixed retry message; the
                        // screen stays open so the user can tap next again.
                        MyToast.show("接单失败,请重试");
                    }
                });
    }

}
