/*
 * Lists the top-level jobs (pid 0) from the common jobs endpoint. Tapping one returns the chosen
 * JobModel under the extra "data" with RESULT_OK, then finishes. A caller receives that result
 * only if it launched this screen for a result, whereas start() uses plain startActivity.
 * Pull-to-refresh reloads the same list into the adapter in place.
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
import com.app.nordavex.R;
import com.app.nordavex.adapter.BaseListAdapter;
import com.app.nordavex.framework.BaseActivity;
import com.app.nordavex.model.BaseArrayModel;
import com.app.nordavex.model.JobModel;
import com.app.nordavex.utlis.Content;
import com.app.nordavex.utlis.LoginUtlis;
import com.app.nordavex.utlis.MyToast;
import com.app.nordavex.volley.GetDataListener;
import com.app.nordavex.volley.VolleyGetData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;

/**
 * 修改职业
 */
public class UpdateJobActivity extends BaseActivity {
	private PullToRefreshListView listView;
	private JobAdapter adapter;
	private Button bt_right;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_point_list);
		setupData();
		setupView();
		setTitle("修改职业");
		// The user id is passed in, but loaddata builds its URL without it.
		loaddata(LoginUtlis.getUserId());
	}

	private void setupView() {
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		adapter = new JobAdapter(this);
		listView.setAdapter(adapter);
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
			JobModel job = adapter.getSource().get(pos - 1);
			Intent intent = new Intent();
			// The whole JobModel travels in the Intent, so it must be an extra type the Intent
			// accepts. Receivers read it back under the key "data".
			intent.putExtra("data", job);
			setResult(RESULT_OK,intent);
			UpdateJobActivity.this.finish();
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

	public static void start(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, UpdateJobActivity.class);
		context.startActivity(intent);
	}

	private void loaddata(int userId) {
		// pid is always the literal 0, so only the top level of jobs is requested.
		String url = AppConfig.SERVER_ADDRESS + Content.GET_COMMON_JOBS + "?pid=" + 0;
		VolleyGetData.get(url, new GetDataListener() {
			@Override
			public void onSuccess(final String result) {
				Type type = new TypeToken<BaseArrayModel<JobModel>>() {
				}.getType();
				BaseArrayModel<JobModel> temp = new Gson().fromJson(result,
						type);
				// Same fill pattern as the first load: setSource when there is no list yet,
				// otherwise clear and addAll on the existing list.
				if (adapter.getSource() != null) {
					adapter.notifyDataSetInvalidated();
					adapter.getSource().clear();
					adapter.getSource().addAll(temp.result);
				} else {
					adapter.setSource(temp.result);
				}
				// Stops the refresh spinner. An error also shows the message.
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
	 * Each row shows one JobModel's name, using the shared item_update_job layout.
	 */
	private class JobAdapter extends BaseListAdapter<JobModel> {

		public JobAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and tags the holder only for a new row view. Recycled rows reuse the holder
			// from their tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_update_job, parent,
						false);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			JobModel jobModel = source.get(position);
			holder.name.setText(jobModel.name);
			return convertView;
		}

		private class ViewHolder {
			private TextView name;
		}

	}
}
