/*
 * Shows one order's details by id: onCreate reads the id from the launching intent, then requests
 * the order and, separately, its share content, and fills the views as each response arrives.
 * bindData fills text and images, then calls showOrderStatus, which picks the visible status
 * panels, step icons and bottom-button label for the order's status code. The bottom button goes
 * through bottomButtonAction, which reads mOrderModel (set by the detail callback) and, by the
 * same status code, cancels, confirms, opens chat or opens the review screen. Confirming fetches
 * the detail again, so the views are rebound and the status display recomputed.
 */
package com.app.nordavex.ui.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.nordavex.AppConfig;
import com.app.nordavex.R;
import com.app.nordavex.framework.BaseActivity;
import com.app.nordavex.model.BaseModel;
import com.app.nordavex.model.OrderModel;
import com.app.nordavex.model.ShareModel;
import com.app.nordavex.ui.popwindow.OrderInfoConfirmDialog;
import com.app.nordavex.ui.popwindow.ShareDialog;
import com.app.nordavex.utlis.Content;
import com.app.nordavex.utlis.MyToast;
import com.app.nordavex.volley.GetDataListener;
import com.app.nordavex.volley.VolleyGetData;
import com.app.nordavex.volley.VolleyPostData;
import com.app.nordavex.widgets.RoundImageView;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity {
	/**
	 * Intent extra key: start puts the order id under it and onCreate reads it back.
	 */
	public static final String KEY_ORDER_ID = "order_id";

	/**
	 * Id of the order shown. It stays 1 if the intent carries no extra. loaderShare and the
	 * confirm-dialog refresh read this field rather than a parameter.
	 */
	private int orderId = 1;
	private DisplayImageOptions imageLoadOptions = null;
	/**
	 * Last order parsed from the detail response. The bottom button and the review button read it
	 * at tap time.
	 */
	private OrderModel mOrderModel;
	/**
	 * Created on the first share tap and reused for later taps.
	 */
	private ShareDialog mShareDialog;

	private View middle_status_1;
	private View middle_status_2;
	private View middle_status_3;
	private View bottom_status_1;
	private View bottom_status_2;
	private View line_order_status_1;
	private View line_order_status_2;
	private View lin_bottom;
	private View bottom_tool;
	private View lin_top;

	private TextView tx_order_status_1;
	private TextView tx_order_status_2;
	private TextView tx_order_status_3;

	private TextView cancel_order;

	private TextView court;
	private TextView time;
	private TextView pople;
	private TextView price;
	private TextView memo;
	private TextView red;
	private TextView tx_title;

	private ImageView img_right;
	private TextView user_tel;
	private TextView user_dec;
	private TextView dialogue;
	private RoundImageView user_ico;

	private TextView pople_count;
	private TextView appointment_time;
	private TextView golf_name;
	private TextView golf_address;
	private TextView golf_tel;
	private TextView tip;
	private ImageView golf_img;

	private Button bt_comment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		// Views and image options must exist before any request is sent, because the callbacks
		// write into them.
		setupData();
		setupView();

		orderId = getIntent().getIntExtra(KEY_ORDER_ID, 1);
		// The two requests do not wait for each other, so the order views and the share button may
		// fill in either order.
		getOrderDetail(orderId);
		// loaderShare takes no argument and reads the orderId field, so it must run after the
		// field is set above.
		loaderShare();

		setTitle("订场信息");
	}

	private void setupData() {
		// Used for every ImageLoader call here. Images are cached in memory and on disc, a
		// placeholder is shown for empty or failed URLs, and RGB_565 uses half the bytes per pixel
		// of ARGB_8888.
		imageLoadOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).showImageForEmptyUri(R.drawable.ic_logo_place)
				.showImageOnFail(R.drawable.ic_logo_place).bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	private void setupView() {

		court = (TextView) findViewById(R.id.court);
		time = (TextView) findViewById(R.id.time);
		pople = (TextView) findViewById(R.id.pople);
		price = (TextView) findViewById(R.id.price);
		memo = (TextView) findViewById(R.id.memo);
		tx_title = (TextView) findViewById(R.id.tx_title);
		red = (TextView) findViewById(R.id.red);
		tx_order_status_1 = (TextView) findViewById(R.id.tx_order_status_1);
		tx_order_status_2 = (TextView) findViewById(R.id.tx_order_status_2);
		tx_order_status_3 = (TextView) findViewById(R.id.tx_order_status_3);
		img_right = (ImageView) findViewById(R.id.img_right);

		user_tel = (TextView) findViewById(R.id.user_tel);
		user_dec = (TextView) findViewById(R.id.user_dec);
		dialogue = (TextView) findViewById(R.id.dialogue);
		pople_count = (TextView) findViewById(R.id.pople_count);
		appointment_time = (TextView) findViewById(R.id.appointment_time);
		golf_name = (TextView) findViewById(R.id.golf_name);
		user_ico = (RoundImageView) findViewById(R.id.user_ico);
		tip = (TextView) findViewById(R.id.tip);
		cancel_order = (TextView) findViewById(R.id.cancel_order);

		golf_img = (ImageView) findViewById(R.id.golf_img);
		golf_address = (TextView) findViewById(R.id.golf_address);
		golf_tel = (TextView) findViewById(R.id.golf_tel);

		middle_status_1 = findViewById(R.id.middle_status_1);
		middle_status_2 = findViewById(R.id.middle_status_2);
		middle_status_3 = findViewById(R.id.middle_status_3);
		bottom_status_1 = findViewById(R.id.bottom_status_1);
		bottom_status_2 = findViewById(R.id.bottom_status_2);

		line_order_status_1 = findViewById(R.id.line_order_status_1);
		line_order_status_2 = findViewById(R.id.line_order_status_2);

		lin_bottom = findViewById(R.id.lin_bottom);

		bt_comment = (Button) findViewById(R.id.bt_comment);
		bottom_tool = findViewById(R.id.bottom_tool);

		lin_top = findViewById(R.id.lin_top);
		// Opens the review screen with mOrderModel as it is when tapped. The button is hidden just
		// below, and no code in this class makes it visible again.
		bt_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderReviewActivity.start(OrderDetailActivity.this, mOrderModel);
			}
		});
		bt_comment.setVisibility(View.GONE);

		cancel_order.setOnClickListener(myClickListener);
	}

	/**
	 * Hides every middle and bottom panel first, then turns on the ones for this status, so a
	 * rebind after the confirm dialog does not leave the previous status's panels showing. For
	 * example, STATUS_APPLY_SUCCESS shows middle_status_2 and bottom_status_1, marks the first two
	 * steps green and relabels the bottom button. A status with no case leaves all five panels
	 * hidden.
	 */
	private void showOrderStatus(int status) {

		goneStatusInfo();

		switch (status) {
		case OrderModel.STATUS_APPLY:
			// 提交订单
			middle_status_1.setVisibility(View.VISIBLE);
			bottom_status_1.setVisibility(View.VISIBLE);

			setStatusText(tx_order_status_1, R.drawable.green, "#19763d");
			setStatusText(tx_order_status_2, R.drawable.gray, "#989898");

			line_order_status_1.setBackgroundColor(Color.parseColor("#19763d"));
			break;
		case OrderModel.STATUS_APPLY_SUCCESS:
			// 对方已接单
			middle_status_2.setVisibility(View.VISIBLE);
			bottom_status_1.setVisibility(View.VISIBLE);

			setStatusText(tx_order_status_1, R.drawable.green, "#19763d");
			setStatusText(tx_order_status_2, R.drawable.green, "#19763d");

			line_order_status_1.setBackgroundColor(Color.parseColor("#19763d"));
			cancel_order.setText("订场信息确认");
			break;
		case OrderModel.STATUS_ONGOING:
			// 对话
			middle_status_3.setVisibility(View.VISIBLE);
			bottom_status_2.setVisibility(View.VISIBLE);

			setStatusText(tx_order_status_1, R.drawable.green, "#19763d");
			setStatusText(tx_order_status_2, R.drawable.green, "#19763d");
			setStatusText(tx_order_status_3, R.drawable.green, "#19763d");

			line_order_status_1.setBackgroundColor(Color.parseColor("#19763d"));
			line_order_status_2.setBackgroundColor(Color.parseColor("#19763d"));

			cancel_order.setText("对话");
			break;
		case OrderModel.STATUS_COMMPLETE:
			// 评价
			middle_status_3.setVisibility(View.VISIBLE);
			bottom_status_2.setVisibility(View.VISIBLE);

			setStatusText(tx_order_status_1, R.drawable.green, "#19763d");
			setStatusText(tx_order_status_2, R.drawable.green, "#19763d");
			setStatusText(tx_order_status_3, R.drawable.green, "#19763d");

			line_order_status_1.setBackgroundColor(Color.parseColor("#19763d"));
			line_order_status_2.setBackgroundColor(Color.parseColor("#19763d"));

			cancel_order.setText("评价");
			break;
		// 5 is also the status value cancelOrder posts. This case shows the first panels, hides
		// the others along with the top and bottom sections, and changes the title.
		case 5:
			middle_status_1.setVisibility(View.VISIBLE);
			bottom_status_1.setVisibility(View.VISIBLE);

			// 取消
			middle_status_2.setVisibility(View.GONE);
			bottom_status_2.setVisibility(View.GONE);
			middle_status_3.setVisibility(View.GONE);
			tx_title.setText("订单已取消");

			lin_top.setVisibility(View.GONE);

			lin_bottom.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	/**
	 * Puts the icon above the text and tints the text. setCompoundDrawables draws a drawable only
	 * within its bounds, so the bounds are first set to its minimum size; without that the icon
	 * would not appear.
	 */
	private void setStatusText(TextView tx, int ico, String color) {

		Drawable nav_up = getResources().getDrawable(ico);
		nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
		tx.setCompoundDrawables(null, nav_up, null, null);
		tx.setTextColor(Color.parseColor(color));
	}

	private void goneStatusInfo() {
		middle_status_1.setVisibility(View.GONE);
		middle_status_2.setVisibility(View.GONE);
		middle_status_3.setVisibility(View.GONE);
		bottom_status_1.setVisibility(View.GONE);
		bottom_status_2.setVisibility(View.GONE);
	}

	/**
	 * Listener for the bottom button; cancel_order is the only view registered with it.
	 */
	View.OnClickListener myClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel_order:
				bottomButtonAction();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Launches this screen for orderid, passed through the KEY_ORDER_ID extra.
	 */
	public static void start(Context context, int orderid) {
		Intent intent = new Intent();
		intent.putExtra(KEY_ORDER_ID, orderid);
		intent.setClass(context, OrderDetailActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Builds the GET URL from the server address, the detail path and the id; for example, id 42
	 * appends "?orderId=42".
	 */
	private void getOrderDetail(int orderId) {
		StringBuilder builder = new StringBuilder(AppConfig.SERVER_ADDRESS);
		builder.append(Content.GET_ORDER_DETAIL).append("?orderId=").append(orderId);
		String url = builder.toString();

		VolleyGetData.get(url, new GetDataListener() {
			@Override
			public void onSuccess(String result) {
				Gson gson = new Gson();
				Type type = new TypeToken<BaseModel<OrderModel>>() {
				}.getType();
				final BaseModel<OrderModel> temp = gson.fromJson(result, type);
				// Stored before binding, so both buttons act on the fresh order.
				mOrderModel = temp.result;
				bindData(temp.result);
			}

			@Override
			public void onError(int code, String message) {
				MyToast.show(message);
			}

		}, false);
	}

	/**
	 * Fills every field from one order and then sets the status panels. It can run several times
	 * for the same screen, since confirming refetches.
	 */
	private void bindData(final OrderModel order) {
		// 球场名
		if (order.courceInfo != null) {
			court.setText(order.courceInfo.name);
		}
		// 时间
		time.setText(order.reserveDate);
		// 人名
		String name = "\n";
		// Names are appended after a line break with no separator: {"A","B"} gives a newline
		// followed by "AB". A null array leaves only the line break.
		if (order.customers != null) {
			for (int i = 0; i < order.customers.length; i++) {
				name += order.customers[i];
			}
		}

		pople.setText(order.customerNums + "人 " + name);
		// 红包
		red.setText(order.tip + "");
		// 价格
		int pric = order.price * order.customerNums;
		price.setText(order.price + " * " + order.customerNums + " = " + pric);
		// 备注
		memo.setText(order.remarks);

		tip.setText(order.serviceTip);

		// 根据个状态显示操作
		showOrderStatus(order.status);

		// The accepting user's text, avatar and chat link are set only when that user is present;
		// otherwise these views keep their earlier content.
		if (order.acceptOrderUserInfo != null) {
			user_dec.setText("球友" + order.acceptOrderUserInfo.nickName + "已经接单，等待球场确认中");
			dialogue.setText("与" + order.acceptOrderUserInfo.nickName + "对话");
			ImageLoader.getInstance().displayImage(
					order.acceptOrderUserInfo.photoImage, user_ico, imageLoadOptions);
			dialogue.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The accepting user's mobile serves as the chat user id, so an empty value
					// stops here with a toast instead of opening chat.
					if (TextUtils.isEmpty(order.acceptOrderUserInfo.mobile)) {
						MyToast.show("无法联系此人");
						return;
					}
					Intent intent = new Intent(OrderDetailActivity.this, ChatActivity.class);
					intent.putExtra("userId", order.acceptOrderUserInfo.mobile);
					startActivity(intent);
				}
			});
		}

		// Same joining as above, except that a null array gives the count with no trailing line
		// break.
		String tempName = "\n";
		if (order.customers != null) {
			for (int i = 0; i < order.customers.length; i++) {
				tempName += order.customers[i];
			}
			pople_count.setText("打球人数 " + order.customerNums + tempName);
		} else {
			pople_count.setText("打球人数 " + order.customerNums);
		}

		appointment_time.setText("预约时间:" + order.reserveDate);
		// Falls back to courceName, which courceInfo.name replaces when course info is present.
		golf_name.setText(order.courceName);
		// Address, phone and image are filled only when course info is present. Only the first
		// entry of courseImagesInfo is displayed, and only if the list is non-empty.
		if (order.courceInfo != null) {
			// 球场信息
			golf_name.setText(order.courceInfo.name);

			// 联系地址 : address
			golf_address.setText("联系地址 : " + order.courceInfo.address);
			// 联系电话
			golf_tel.setText("联系电话 : " + order.courceInfo.telphone);
			// 球场图片
			if (order.courseImagesInfo != null && order.courseImagesInfo.size() > 0)
				ImageLoader.getInstance().displayImage(order.courseImagesInfo.get(0).images,
						golf_img, imageLoadOptions);
		}

		golf_img = (ImageView) findViewById(R.id.golf_img);
		golf_address = (TextView) findViewById(R.id.golf_address);
		golf_tel = (TextView) findViewById(R.id.golf_tel);
	}

	/**
	 * Requests share content for this order. A request error or a parse exception is dropped
	 * silently; in that case loadShareButton never runs and img_right is left as the layout
	 * defines it.
	 */
	private void loaderShare() {
		StringBuilder builder = new StringBuilder(AppConfig.SERVER_ADDRESS);
		builder.append(Content.GET_SHARE_WECHAT).append("?type=order&orderId=").append(orderId);
		String url = builder.toString();

		VolleyGetData.get(url, new GetDataListener() {
			@Override
			public void onSuccess(String result) {
				Gson gson = new Gson();
				Type type = new TypeToken<BaseModel<ShareModel>>() {
				}.getType();
				try {
					final BaseModel<ShareModel> temp = gson.fromJson(result, type);
					// 设置分享的内容
					loadShareButton(temp.result);
				} catch (Exception e) {
				}
			}

			@Override
			public void onError(int code, String message) {
			}

		}, false);
	}

	/**
	 * Turns the title-bar image into a share button. Each tap hands the dialog the share object
	 * captured here.
	 */
	private void loadShareButton(final ShareModel share) {
		img_right.setImageResource(R.drawable.umeng_socialize_title_back_bt_normal);
		img_right.setVisibility(View.VISIBLE);
		img_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mShareDialog == null)
					mShareDialog = new ShareDialog(OrderDetailActivity.this);
				mShareDialog.setShareModel(share);
				mShareDialog.show();
			}
		});
	}

	/**
	 * 底部按钮操作 取消订单，确认订场信息，对话，评价
	 */
	private void bottomButtonAction() {
		// Uses the same status codes as showOrderStatus. Status 5 and any other value do nothing.
		// mOrderModel stays null until the first detail response arrives; until then a tap does nothing.
		if (mOrderModel == null) {
			return;
		}
		switch (mOrderModel.status) {
		case OrderModel.STATUS_APPLY:
			cancelOrder();
			break;
		case OrderModel.STATUS_APPLY_SUCCESS:
			// After a successful confirmation, the detail is fetched again using the orderId
			// field, which rebinds the views and switches the panels to the new status.
			OrderInfoConfirmDialog mOrderInfoConfirmDialog = new OrderInfoConfirmDialog(
					OrderDetailActivity.this);
			mOrderInfoConfirmDialog.setOrderId(mOrderModel.id + "");
			mOrderInfoConfirmDialog
					.setOrderInfoConfirmListener(new OrderInfoConfirmDialog.OrderInfoConfirmListener() {

						@Override
						public void onSuccess() {
							getOrderDetail(orderId);
						}
					});
			mOrderInfoConfirmDialog.show();
			break;
		case OrderModel.STATUS_ONGOING:
			// Same rule as the dialogue link in bindData: the mobile is the chat user id, so it
			// must be non-empty.
			if (TextUtils.isEmpty(mOrderModel.acceptOrderUserInfo.mobile)) {
				MyToast.show("无法联系此人");
				return;
			}
			Intent intent = new Intent(OrderDetailActivity.this, ChatActivity.class);
			intent.putExtra("userId", mOrderModel.acceptOrderUserInfo.mobile);
			startActivity(intent);
			break;

		case OrderModel.STATUS_COMMPLETE:
			//评价
			OrderReviewActivity.start(OrderDetailActivity.this, mOrderModel);
			break;
		default:
			break;
		}

	}

	/**
	 * Posts the order id with status "5", the same value showOrderStatus handles in its case 5.
	 */
	private void cancelOrder() {
		StringBuilder builder = new StringBuilder(AppConfig.SERVER_ADDRESS);
		builder.append(Content.POST_ORDER_STATUS);
		String url = builder.toString();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("orderId", mOrderModel.id);
			jsonObject.put("status", "5");

			VolleyPostData.post(url, jsonObject, new GetDataListener() {

				@Override
				public void onSuccess(String result) {
					// Only the bottom toolbar is hidden. mOrderModel and the status panels are not
					// reloaded here.
					bottom_tool.setVisibility(View.GONE);
					MyToast.show("订单取消成功");
				}

				@Override
				public void onError(int code, String message) {
					MyToast.show(message);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
