/*
 * Collects a golf course booking and submits it. The course model and an optional date come from
 * the intent. Radio buttons choose 1 to 4 guests and rebuild the guest-name rows, and a calendar
 * dialog sets the date. After the contact, phone and agreement checks pass, the form is posted as
 * JSON. On success the contact name and phone are saved so later visits prefill them, and the
 * returned order id opens OrderDetailActivity. clientViews, tempNames and date are shared by the
 * row building, the date picker and sendOrder.
 */
package com.app.nordavex.ui.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.app.nordavex.AppConfig;
import com.app.nordavex.R;
import com.app.nordavex.framework.BaseActivity;
import com.app.nordavex.model.BaseModel;
import com.app.nordavex.model.GolfDetailModel;
import com.app.nordavex.model.GolfModel;
import com.app.nordavex.ui.MyWebActivity;
import com.app.nordavex.ui.popwindow.OrderCalendarDialog;
import com.app.nordavex.utlis.Content;
import com.app.nordavex.utlis.LoginUtlis;
import com.app.nordavex.utlis.MyPreference;
import com.app.nordavex.utlis.MyToast;
import com.app.nordavex.volley.GetDataListener;
import com.app.nordavex.volley.VolleyPostData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderConfirmActivity extends BaseActivity {

    private LinearLayout client_body;
    private RadioButton radio1;
    private RadioButton radio2;
    private RadioButton radio3;
    private RadioButton radio4;
    private CheckBox ck_agreement;

    private EditText memo;
    private EditText et_red;
    private EditText tel;
    private EditText name;
    private Button predetermined_time;
    private TextView send;
    private TextView tx_agreement;

    /**
     * One inflated name row per guest, in display order. Its size is the guest count sent as
     * peoples.
     */
    private List<View> clientViews;
    /**
     * A snapshot of the names typed before the rows are rebuilt, indexed by row position.
     */
    private List<String> tempNames;

    private GolfDetailModel golfidInfo;
    /**
     * Null until set by the KEY_TIME extra or by picking a date in the calendar.
     */
    private String date;

    public static final String KEY_GOLFID = "golfId";
    public static final String KEY_TIME = "time";
    public static final String KEY_GOLFID_INFO = "golfInfo";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_confirm);

        setupData();
        setupView();

        // Needs a KEY_GOLFID_INFO extra that has a detail. The id-only start overload builds one
        // for this.
        setTitle(golfidInfo.detail.name);

        if (date != null) {
            predetermined_time.setText(date);
        }

        // Starts with one name row. clientViews is still empty, so no names are carried over.
        bindClientName(1);
    }

    /**
     * 初始化数据
     */
    private void setupData() {
        tempNames = new ArrayList<String>();
        clientViews = new ArrayList<View>();
        golfidInfo = (GolfDetailModel) getIntent().getSerializableExtra(KEY_GOLFID_INFO);
        date = getIntent().getStringExtra(KEY_TIME);


    }


    /**
     * 初始化View
     */
    private void setupView() {


        client_body = (LinearLayout) findViewById(R.id.client_body);

        radio1 = (RadioButton) findViewById(R.id.radio1);
        radio2 = (RadioButton) findViewById(R.id.radio2);
        radio3 = (RadioButton) findViewById(R.id.radio3);
        radio4 = (RadioButton) findViewById(R.id.radio4);
        ck_agreement = (CheckBox) findViewById(R.id.ck_agreement);


        memo = (EditText) findViewById(R.id.memo);
        et_red = (EditText) findViewById(R.id.et_red);
        tel = (EditText) findViewById(R.id.tel);
        name = (EditText) findViewById(R.id.name);
        predetermined_time = (Button) findViewById(R.id.predetermined_time);
        send = (TextView) findViewById(R.id.send);
        tx_agreement = (TextView) findViewById(R.id.tx_agreement);


        radio1.setOnCheckedChangeListener(myOnCheckedChangeListener);
        radio2.setOnCheckedChangeListener(myOnCheckedChangeListener);
        radio3.setOnCheckedChangeListener(myOnCheckedChangeListener);
        radio4.setOnCheckedChangeListener(myOnCheckedChangeListener);

        send.setOnClickListener(myClickListener);
        tx_agreement.setOnClickListener(myClickListener);
        predetermined_time.setOnClickListener(myClickListener);

        // When no phone number was saved, the logged-in user's mobile is used instead. Any
        // exception in these lookups leaves both fields unset.
        try {
            String strName = MyPreference.getInstance().getOrderUserName();
            String strTel = MyPreference.getInstance().getOrderUserTel();

            if (strTel.length() == 0) {
                strTel = LoginUtlis.getUserInfo().baseInfo.mobile;
            }
            name.setText(strName);
            tel.setText(strTel);
        } catch (Exception e) {
        }
    }

    CompoundButton.OnCheckedChangeListener myOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton,
                                     boolean b) {

            // Only the button becoming checked acts, so a deselection does not trigger a second
            // rebuild.
            if (b) {
                switch (compoundButton.getId()) {
                    case R.id.radio1:
                        bindClientName(1);
                        break;
                    case R.id.radio2:
                        bindClientName(2);
                        break;
                    case R.id.radio3:
                        bindClientName(3);
                        break;
                    case R.id.radio4:
                        bindClientName(4);
                        break;
                }
            }

        }
    };

    View.OnClickListener myClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.predetermined_time:
                    showCalendar();
                    break;
                case R.id.send:
                    // checkInputData shows its own message on failure. Exceptions from sendOrder,
                    // including JSONException, are dropped here.
                    if (!checkInputData()) {
                    } else {
                        try {
                            sendOrder();
                        } catch (Exception e) {
                        }
                    }
                    break;
                case R.id.tx_agreement:
                    String url = AppConfig.SERVER_ADDRESS + "common/agreement";
                    MyWebActivity.start(OrderConfirmActivity.this, "订场协议", url);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * First copies each existing row's text into tempNames, then replaces all rows with num new
     * ones, and getClientNamrView refills them by position. Example: rows A, B, C switched to 2
     * gives A, B. Switching back to 3 then gives A, B and an empty row, because C was not in the
     * 2-row snapshot.
     */
    private void bindClientName(int num) {
        tempNames.clear();
        for (int i = 0; i < clientViews.size(); i++) {
            EditText text = (EditText) clientViews.get(i).findViewById(R.id.et_name);
            tempNames.add(text.getText().toString());
        }
        client_body.removeAllViews();
        clientViews.clear();
        for (int i = 0; i < num; i++) {
            View view = getClientNamrView(i);
            clientViews.add(view);
            client_body.addView(view);
        }
    }

    /**
     * 获取单个客人信息view
     */
    private View getClientNamrView(int number) {
        View view = View.inflate(this, R.layout.include_client_name, null);
        TextView lable = (TextView) view.findViewById(R.id.lable);
        // number is zero-based, so row 0 is labelled with formatDigital(1).
        lable.setText("第" + formatDigital(number + 1) + "位客人");

        // Refills only the positions that had a row before the rebuild.
        if (tempNames.size()>number) {
            EditText et = (EditText) view.findViewById(R.id.et_name);
            et.setText(tempNames.get(number));
        }



        return view;
    }

    private void showCalendar() {
        // Declared final so the listener can dismiss this same dialog.
        final OrderCalendarDialog mOrderCalendarDialog = new OrderCalendarDialog(this);
        mOrderCalendarDialog.setSelectedDateListener(new OrderCalendarDialog.SelectedDateListener() {
            @Override
            public void resultOnclickData(String date) {
                // The picked string replaces both the button text and the date field that
                // sendOrder sends as reserveDate.
                predetermined_time.setText(date);
                OrderConfirmActivity.this.date = date;
                mOrderCalendarDialog.dismiss();
            }
        });
        mOrderCalendarDialog.show();
    }


    /**
     * Checks the phone, then the name, then the agreement, and shows a message only for the first
     * that fails. Guest names, the date, memo and tip are not checked.
     */
    private boolean checkInputData() {
        boolean result = false;
        if (tel.getText().toString().trim().length() == 0) {
            MyToast.show("联系方式不能为空");
        } else if (name.getText().toString().trim().length() == 0) {
            MyToast.show("名称不能为空");
        } else if (!ck_agreement.isChecked()) {
            MyToast.show("请同意协议！");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * The flat string map is serialized by Gson and reparsed as a JSONObject, so the guest list
     * can be added as a nested array that a String-to-String map cannot hold. Example: two guests
     * A and B give peoples "2" and orderCustomers [{"customer":"A"},{"customer":"B"}].
     */
    private void sendOrder() throws JSONException {
        showLoadingDailog();
        String url = AppConfig.SERVER_ADDRESS + Content.POST_ADD_ORDER;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("golfcourseId", golfidInfo.detail.id + "");
        params.put("reserveDate", date);
        params.put("reserveUser", LoginUtlis.getUserId() + "");
        params.put("contact", name.getText().toString().trim());
        params.put("telphone", tel.getText().toString().trim());
        params.put("memo", memo.getText().toString().trim());
        // The tip is sent as the raw trimmed text of et_red and may be empty.
        params.put("tip", et_red.getText().toString().trim());

        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < clientViews.size(); i++) {
            // This local name hides the contact field only inside the loop; the callbacks below
            // read the field again.
            EditText name = (EditText) clientViews.get(i).findViewById(R.id.et_name);
            JSONObject temp = new JSONObject();
            temp.put("customer", name.getText().toString().trim());
            jsonArray.put(temp);
        }
        params.put("peoples", clientViews.size() + "");

        Gson gson = new Gson();
        String paramsToJson = gson.toJson(params);
        JSONObject jsonObject = new JSONObject(paramsToJson);
        // accumulate puts the array directly because orderCustomers is not already a key.
        jsonObject.accumulate("orderCustomers", jsonArray);


        VolleyPostData.post(url, jsonObject,
                new GetDataListener() {

                    @Override
                    public void onSuccess(String result) {
                        MyToast.show("订场确认成功");
                        hideLoadingDailog();
                        // Saves the contact and phone that setupView reads to prefill the form
                        // next time.
                        MyPreference.getInstance().storeOrderUserName(name.getText().toString().trim());
                        MyPreference.getInstance().storeOrderUserTel(tel.getText().toString().trim());
                        try {
                            JSONObject json = new JSONObject(result);
                            // Opens the order detail only when the response has a result that
                            // parses as an int. Otherwise the exception is dropped and this screen
                            // stays open.
                            if (json.has("result")) {
                                OrderDetailActivity.start(OrderConfirmActivity.this, Integer.parseInt(json.getString("result")));
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(int errorType, String error) {
                        hideLoadingDailog();
                        try {
                            // The error body is read as BaseModel<String> to show its errorMsg. If
                            // it does not parse, no message appears.
                            Type type = new TypeToken<BaseModel<String>>() {
                            }.getType();

                            BaseModel<String> temp = new Gson().fromJson(error, type);
                            MyToast.show(temp.errorMsg);
                        } catch (Exception e) {
                        }
                    }
                });
    }


    /**
     * Without a date, date stays null and the button keeps its layout text until a date is picked.
     */
    public static void start(Context context, GolfDetailModel golfInfo) {
        Intent intent = new Intent();
        intent.putExtra(KEY_GOLFID_INFO, golfInfo);
        intent.setClass(context, OrderConfirmActivity.class);
        context.startActivity(intent);
    }

    public static void start(Context context, GolfDetailModel golfInfo, String date) {
        Intent intent = new Intent();
        intent.putExtra(KEY_GOLFID_INFO, golfInfo);
        intent.putExtra(KEY_TIME, date);
        intent.setClass(context, OrderConfirmActivity.class);
        context.startActivity(intent);
    }

    public static void start(Context context, int golfId, String date) {
        // onCreate reads the course from KEY_GOLFID_INFO, so one holding only the id is sent.
        GolfDetailModel golfInfo = new GolfDetailModel();
        golfInfo.detail = new GolfModel();
        golfInfo.detail.id = golfId;
        Intent intent = new Intent();
        intent.putExtra(KEY_GOLFID, golfId);
        intent.putExtra(KEY_GOLFID_INFO, golfInfo);
        intent.putExtra(KEY_TIME, date);
        intent.setClass(context, OrderConfirmActivity.class);
        context.startActivity(intent);
    }

    /**
     * 将数字转化为汉字
     */
    public static String formatDigital(int n) {
        String fraction[] = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
        String unit[] = {"", "", "佰", "仟", "万", "拾", "佰", "仟", "亿"};
        String head = String.valueOf(n);
        System.out.println(head);
        int flag = 0;
        StringBuffer resultNum = new StringBuffer();
        for (int i = 0; i < head.length(); i++) {
            String num = String.valueOf(head.charAt(i));
            resultNum = resultNum.append(fraction[Integer.parseInt(num)]);
        }

        String string = String.valueOf(resultNum);

        // Inserts from the end toward the start, so each position i in the numeral string is not
        // yet shifted by earlier insertions.
        for (int i = string.length(); i > 0; i--) {
            resultNum = resultNum.insert(i, unit[flag++]);
        }
        return resultNum.toString();
    }

}
