/*
 * Shows the interest options from the shared base config (key INTEREST). Tapping one posts it as
 * the user's interest, broadcasts a user-data refresh and closes the screen. Pull-to-refresh and
 * the first load both call loaddata, which fills the adapter's list in place once it exists. The
 * adapter displays each option's name through a recycled view holder.
 */
package com.app.nordavex.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.app.nordavex.AppConfig;
import com.app.nordavex.BroadcastContent;
import com.app.nordavex.R;
import com.app.nordavex.adapter.BaseListAdapter;
import com.app.nordavex.framework.BaseActivity;
import com.app.nordavex.model.BaseArrayModel;
import com.app.nordavex.model.InterestModel;
import com.app.nordavex.utlis.Content;
import com.app.nordavex.utlis.LoginUtlis;
import com.app.nordavex.utlis.MyToast;
import com.app.nordavex.volley.GetDataListener;
import com.app.nordavex.volley.VolleyGetData;
import com.app.nordavex.volley.VolleyPostData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 修改兴趣
 */
public class UpdateInterestActivity extends BaseActivity {
	private PullToRefreshListView listView;
	private InterestAdapter adapter;
	private Button bt_right;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_point_list);
		setupData();
		setupView();
		setTitle("修改兴趣");
		// loaddata ignores its userId argument; the URL is the same for every user.
		loaddata(LoginUtlis.getUserId());
	}

	private void setupView() {
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		adapter = new InterestAdapter(this);
		listView.setAdapter(adapter);
		// The listener fields are set by field initializers at construction, so they are already
		// non-null when attached here.
		listView.setOnItemClickListener(mItemClickListener);
		listView.setOnRefreshListener(myOnRefreshListener);
	}

	private void setupData() {

	}

	PullToRefreshBase.OnRefreshListener myOnRefreshListener = new PullToRefreshBase.OnRefreshListener<View>() {
		@Override
		public void onRefresh(final PullToRefreshBase<View> refreshView) {
			refresh();
		}
	};

	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
				long arg3) {
			// 列表头部占一个位置
			InterestModel model = adapter.getSource().get(
					pos - 1);
			// Only the tapped option's name is sent.
			updateInterest(model.name);
		}
	};

	View.OnClickListener myClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			default:
				break;
			}
		}

	};

	private void refresh() {
		loaddata(LoginUtlis.getUserId());
	}

	private void resultData(String name) {
	}

	private void updateInterest(String interests) {
		try {

			String url = AppConfig.SERVER_ADDRESS + Content.POST_USER_UPDATE_INTEREST;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userId", LoginUtlis.getUserId() + "");
			// The interests array carries exactly one entry, the tapped name.
			JSONArray arr = new JSONArray();
			arr.put(interests);

			Gson gson = new Gson();
			// The map is turned into JSON by Gson and parsed back into a JSONObject, so userId
			// stays a string. accumulate then adds the array, giving a body such as
			// {"userId":"42","interests":["Golf"]}.
			JSONObject jsobj = new JSONObject(gson.toJson(map));
			jsobj.accumulate("interests", arr);
			VolleyPostData.post(url, jsobj, new GetDataListener() {
				@Override
				public void onSuccess(final String result) {
					// The broadcast lets listeners reload user data before this screen finishes.
					Intent intent = new Intent(BroadcastContent.BROADCAST_REFRESH_USER_DATA);
					sendBroadcast(intent);
					UpdateInterestActivity.this.finish();
				}

				@Override
				public void onError(int statusCode, String msg) {
					MyToast.show(msg);
				}
			});
		} catch (Exception ex) {
		}
	}

	public static void start(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, UpdateInterestActivity.class);
		context.startActivity(intent);
	}

	private void loaddata(int userId) {
		String url = AppConfig.SERVER_ADDRESS + Content.GET_COMMON_GETBASECONFIG
				+ "?key=INTEREST";
		VolleyGetData.get(url, new GetDataListener() {
			@Override
			public void onSuccess(final String result) {
				Type type = new TypeToken<BaseArrayModel<InterestModel>>() {
				}.getType();
				BaseArrayModel<InterestModel> temp = new Gson().fromJson(
						result, type);
				// The first load hands the list to the adapter. Later loads clear it and add the
				// new items in place, so the adapter keeps the same list object.
				if (adapter.getSource() != null) {
					adapter.notifyDataSetInvalidated();
					adapter.getSource().clear();
					adapter.getSource().addAll(temp.result);
				} else {
					adapter.setSource(temp.result);
				}
				// Ends the pull-to-refresh spinner, as onError does.
				listView.onRefreshComplete();
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onError(int statusCode, String msg) {
				MyToast.show(msg);
				listView.onRefreshComplete();
			}
		});
	}

	/**
	 * Each row shows one InterestModel's name, using the item_update_job layout.
	 */
	private class InterestAdapter extends BaseListAdapter<InterestModel> {

		public InterestAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row inflates the layout and stores its holder in the view tag. A recycled row
			// reads the holder back from the tag, so findViewById runs once per row view.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_update_job, parent,
						false);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			InterestModel model = source.get(position);
			holder.name.setText(model.name);
			return convertView;
		}

		private class ViewHolder {
			private TextView name;
		}

	}
}
