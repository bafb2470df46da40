/*
 * Shows a review screen for one booked order and posts the user's ratings and comments to the
 * server. The static start method puts an OrderModel into the launch intent. onCreate reads it
 * back, binds the views and fills in the course name, contact and reserve date. Tapping the send
 * view builds one JSON body holding a course-review object and a booking-review object, then posts
 * it. The outcome is only reported with a toast, and the screen stays open either way.
 */
package com.app.nordavex.ui.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.nordavex.AppConfig;
import com.app.nordavex.R;
import com.app.nordavex.framework.BaseActivity;
import com.app.nordavex.model.OrderModel;
import com.app.nordavex.utlis.Content;
import com.app.nordavex.utlis.LoginUtlis;
import com.app.nordavex.utlis.MyToast;
import com.app.nordavex.volley.GetDataListener;
import com.app.nordavex.volley.VolleyPostData;
import com.app.nordavex.widgets.RatingBarView;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderReviewActivity extends BaseActivity {

    /**
     * Intent extra key shared by start and setupData; both must use the same key or onCreate finds
     * no order.
     */
    private static final String KEY_ORDER_INFO = "order_info";

    private TextView time;
    private TextView send;
    private TextView name;
    private TextView golfName;
    /**
     * The first four bars rate the course (design, lawn, facility, service) and the fifth rates
     * the booking; evaluation reads their star counts in that order.
     */
    private RatingBarView rb_teacher_player;
    private RatingBarView rb_teacher_player2;
    private RatingBarView rb_teacher_player3;
    private RatingBarView rb_teacher_player4;
    private RatingBarView rb_teacher_player5;
    /**
     * Course comment; stadium_evaluation1 holds the booking comment. Both are trimmed before
     * sending.
     */
    private EditText stadium_evaluation;
    private EditText stadium_evaluation1;

    /**
     * Order passed in by start, read in onCreate and again on each send.
     */
    private OrderModel mOrderModel;

    View.OnClickListener myClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.send:
                    try {
                        evaluation();
                    } catch (Exception e) {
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
        setContentView(R.layout.activity_order_review);
        // setupData must run before the header lines below read mOrderModel, and setupView before
        // they touch the views. Without the extra, mOrderModel is null and these lines throw.
        setupData();
        setupView();
        setTitle("评价");
        golfName.setText(mOrderModel.courceName);
        name.setText(mOrderModel.contact);
        time.setText(mOrderModel.reserveDate);
    }

    private void setupData() {
        mOrderModel = (OrderModel) getIntent().getSerializableExtra(KEY_ORDER_INFO);
    }

    private void setupView() {
        time = (TextView) findViewById(R.id.time);
        send = (TextView) findViewById(R.id.send);
        name = (TextView) findViewById(R.id.name);
        golfName = (TextView) findViewById(R.id.golf_name);
        rb_teacher_player = (RatingBarView) findViewById(R.id.rb_teacher_player);
        rb_teacher_player2 = (RatingBarView) findViewById(R.id.rb_teacher_player2);
        rb_teacher_player3 = (RatingBarView) findViewById(R.id.rb_teacher_player3);
        rb_teacher_player4 = (RatingBarView) findViewById(R.id.rb_teacher_player4);
        rb_teacher_player5 = (RatingBarView) findViewById(R.id.rb_teacher_player5);

        stadium_evaluation= (EditText) findViewById(R.id.stadium_evaluation);
        stadium_evaluation1 = (EditText) findViewById(R.id.stadium_evaluation1);

        send.setOnClickListener(myClickListener);
    }

    /**
     * Launches this screen for the given order, which travels as a Serializable extra under
     * KEY_ORDER_INFO.
     */
    public static void start(Context context, OrderModel Orderinfo) {
        Intent intent = new Intent();
        intent.setClass(context, OrderReviewActivity.class);
        intent.putExtra(KEY_ORDER_INFO, Orderinfo);
        context.startActivity(intent);
    }


    /**
     * Builds the body from the order ids, the logged-in user id, the five star counts and both
     * comments, then posts it. The course object's score is always sent as 0; the booking's score
     * comes from the fifth bar.
     */
    private void evaluation() throws JSONException {
        String url = AppConfig.SERVER_ADDRESS + Content.POST_ORDER_COMMENT;
        JSONObject  json = new JSONObject();
        json.put("orderId",mOrderModel.id);
        json.put("golfcourseId",mOrderModel.golfcourseId);
        json.put("userId",LoginUtlis.getUserId());
        JSONObject jsongolf = new JSONObject();
        jsongolf.put("playDate",mOrderModel.reserveDate);
        jsongolf.put("design",rb_teacher_player.getStarCount());
        jsongolf.put("lawn",rb_teacher_player2.getStarCount());
        jsongolf.put("facility",rb_teacher_player3.getStarCount());
        jsongolf.put("service",rb_teacher_player4.getStarCount());
        jsongolf.put("score",0);
        jsongolf.put("comment",stadium_evaluation.getText().toString().trim());
        // accumulate on a key that isn't yet present stores the object as a plain value, so
        // golfcourseComment is one nested object, not an array.
        json.accumulate("golfcourseComment",jsongolf);

        JSONObject jsonReserve = new JSONObject();
        jsonReserve.put("ordersUserId",mOrderModel.ordersUser);
        jsonReserve.put("score",rb_teacher_player5.getStarCount());
        jsonReserve.put("comment",stadium_evaluation1.getText().toString().trim());
        json.accumulate("reserveComment",jsonReserve);

        // The call returns at once and the listener runs later. Neither branch closes the screen,
        // so the user can send again after a failure.
        VolleyPostData.post(url,json,new GetDataListener() {
            @Override
            public void onSuccess(String result) {
                MyToast.show("评价成功");
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                MyToast.show("评价失败,请重试");
            }
        });

    }

}
