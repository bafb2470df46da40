/*
 * Lets the user pick an actual date and time for an order and accept the order on the server.
 * setupView seeds a DateTimeWidget and a button label with the current time, and each pick from
 * the widget is reformatted into the button. Confirm posts the order id, the logged-in user id and
 * the button text. On success it closes and tells the OrderInfoConfirmListener; on failure it
 * shows a toast and stays open. orderId starts empty, so setOrderId should come before confirm.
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
import android.widget.LinearLayout;

import com.app.nordavex.AppConfig;
import com.app.nordavex.R;
import com.app.nordavex.utlis.Content;
import com.app.nordavex.utlis.LoginUtlis;
import com.app.nordavex.utlis.MyToast;
import com.app.nordavex.volley.GetDataListener;
import com.app.nordavex.volley.VolleyPostData;
import com.app.nordavex.widgets.DateTimeWidget;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class OrderInfoConfirmDialog extends Dialog {
    private Context context;
    private Button confirm;
    private Button cancel;
    private LinearLayout body;
    private DateTimeWidget dateTimeWidget;
    private Button datetime;
    /**
     * Sent unchanged on confirm; stays empty unless setOrderId is called.
     */
    private String orderId = "";
    /**
     * Height override; show applies it only when positive.
     */
    private int mHeight;
    private OrderInfoConfirmListener orderInfoConfirmListener;
    /**
     * Pattern the DateTimeWidget is fed and hands back; a picked string must match it, or parsing
     * fails.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");

    View.OnClickListener myClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.confirm:
                    // Reads orderId at click time, so a setOrderId made after construction still
                    // takes effect.
                    confirmOrderTime(orderId);
                    break;
                case R.id.cancel:
                    dismiss();
                    break;

                default:
                    break;
            }
        }
    };

    protected OrderInfoConfirmDialog(Context context, int theme) {
        super(context, theme);

        this.context = context;
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        this.setContentView(R.layout.dialog_order_info_confirm);
        setupView();
    }

    public OrderInfoConfirmDialog(Activity activity) {
        this(activity, R.style.DialogPanel1);
    }

    public OrderInfoConfirmListener getOrderInfoConfirmListener() {
        return orderInfoConfirmListener;
    }

    public void setOrderInfoConfirmListener(OrderInfoConfirmListener orderInfoConfirmListener) {
        this.orderInfoConfirmListener = orderInfoConfirmListener;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @SuppressLint("SimpleDateFormat")
    private void setupView() {
        confirm = (Button) findViewById(R.id.confirm);
        cancel = (Button) findViewById(R.id.cancel);
        datetime = (Button) findViewById(R.id.datetime);
        confirm.setOnClickListener(myClickListener);
        cancel.setOnClickListener(myClickListener);
        dateTimeWidget = (DateTimeWidget) findViewById(R.id.dateTimeWidget);
        // The widget and the button start from the same current instant; the button uses
        // yyyy-MM-dd HH:mm with seconds fixed at :00.
        Calendar calendar = Calendar.getInstance();
        String dateTime = sdf.format(calendar.getTime());
        dateTimeWidget.setDateTime(dateTime);
        datetime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(calendar.getTime()) + ":00");
        dateTimeWidget.setOnSelectedDateTimeListener(new DateTimeWidget.onSelectedDateTimeListener() {
            @Override
            public void getSelectDateTime(String date) {
                // Converts the widget's pattern to the server form, so a pick at 09:05 shows the
                // date in yyyy-MM-dd followed by 09:05:00. If parsing fails, the button keeps its
                // previous text and the stack trace is printed.
                try {
                    SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    Date da = sdf.parse(date);
                    String temp = format1.format(da) + ":00";
                    datetime.setText(temp);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void confirmOrderTime(String orderId) {
        String url = AppConfig.SERVER_ADDRESS + Content.POST_RECEIVE_ORDERCONFIRM;
        HashMap<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        // Appending an empty string turns the user id into text for the string map.
        map.put("acceptUserId", LoginUtlis.getUserId() + "");
        // Whatever the button shows is sent. Before any pick, that is the time the widget was seeded with.
        map.put("realDate", datetime.getText().toString());

        // Success dismisses first and then notifies the listener, which is optional.
        VolleyPostData.post(url, map, new GetDataListener() {
            @Override
            public void onSuccess(String result) {
                MyToast.show("接单成功");
                dismiss();
                if (orderInfoConfirmListener != null) {
                    orderInfoConfirmListener.onSuccess();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // The dialog stays open, so confirm can be tapped again.
                MyToast.show("接单失败,请重试");
            }
        });
    }


    public interface OrderInfoConfirmListener {
        void onSuccess();
    }

    @Override
    public void show() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.DialogPanelAnimation);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Full physical screen width from the system resources, so the panel spans the
            // display.
            lp.width = Resources.getSystem().getDisplayMetrics().widthPixels;
            if (mHeight > 0) {
                lp.height = mHeight;
            }
            window.setAttributes(lp);
        }
        super.show();
    }

}
