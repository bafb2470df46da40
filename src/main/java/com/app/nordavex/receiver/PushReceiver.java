package com.app.nordavex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.app.nordavex.model.PushActionModel;
import com.app.nordavex.ui.order.AcceptedOrderActivity;
import com.google.gson.Gson;

import cn.jpush.android.api.JPushInterface;

/**
 * Takes JPush's custom-message broadcast: its extras are a PushActionModel, and a pushed order
 * opens AcceptedOrderActivity so the player can take it.
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			return;
		}
		try {
			PushActionModel push = new Gson().fromJson(intent.getStringExtra(JPushInterface.EXTRA_EXTRA), PushActionModel.class);
			if (push != null && !TextUtils.isEmpty(push.orderId)) {
				AcceptedOrderActivity.start(context, push.orderId);
			}
		} catch (RuntimeException e) {
			// not a push action
		}
	}
}
