/*
 * Lists the golf courses of one city, hands the tapped course back to the caller through a static
 * ResultGolfInfo callback, and then closes. start stores the callback in a static field and
 * launches the activity with the city id as an extra. onCreate reads that extra and loads the
 * courses only when it is non-empty. The network result is bound through bindData, and an item
 * click reads the adapter's source, so a click relies on the list having been loaded.
 */
package com.app.nordavex.ui.appointment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.nordavex.AppConfig;
import com.app.nordavex.R;
import com.app.nordavex.adapter.BaseListAdapter;
import com.app.nordavex.framework.BaseActivity;
import com.app.nordavex.model.BaseArrayModel;
import com.app.nordavex.model.GolfModel;
import com.app.nordavex.utlis.Content;
import com.app.nordavex.utlis.MyToast;
import com.app.nordavex.volley.GetDataListener;
import com.app.nordavex.volley.VolleyGetData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 球场选择界面
 */
public class SelectCourtActivity extends BaseActivity {

	public static final String KEY_GOLF = "golfModel";
	private static final String CITY_ID = "cityId";
	private PullToRefreshListView listView;
	private CourtAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_court);
		setupData();
		setupView();
		setTitle("球场选择");
		String city = getIntent().getStringExtra(CITY_ID);
		if (!TextUtils.isEmpty(city)) {
			loadcourt(city);
		}
	}
 
	/**
	 * Static so that the instance launched by start can reach the callback passed to start. It is
	 * replaced on each start call and is not cleared here.
	 */
	private static ResultGolfInfo mResultGolfInfo;

	/**
	 * 打开球场选择界面，选中的球场通过 resultGolfInfo 回调
	 * 
	 * @param context
	 * @param city
	 * @param resultGolfInfo
	 */
	public static void start(Context context, String city, ResultGolfInfo resultGolfInfo) {
		mResultGolfInfo = resultGolfInfo;
		Intent intent = new Intent();
		intent.setClass(context, SelectCourtActivity.class);
		intent.putExtra(CITY_ID, city);
		context.startActivity(intent);
	}

	private void setupData() {

	}

	private void setupView() {
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(myOnItemClickListener);
	}

	AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?>  parent, View view, int position, long id) {
			// position counts the header row that PullToRefreshListView adds, so position - 1
			// indexes the source. For example, the first course arrives as position 1 and maps to
			// index 0. The activity finishes even when no callback is set.
			if (mResultGolfInfo != null) {
				mResultGolfInfo.resultSelectCourt(adapter.getSource().get(position - 1));
			}
			finish();
		}
	};

	/***
	 * 加载球场数据
	 */
	private void loadcourt(String cityId) {
		String url = AppConfig.SERVER_ADDRESS + Content.GET_GOLFCOURSE_LIST;
		// The city id is sent as the cityId query parameter.
		url += "?cityId=" + cityId;
		VolleyGetData.get(url, new GetDataListener() {

			@Override
			public void onSuccess(String result) {
				Type type = new TypeToken<BaseArrayModel<GolfModel>>() {
				}.getType();
				BaseArrayModel<GolfModel> temp = new Gson().fromJson(result, type);
				bindData(temp.result);
			}

			@Override
			public void onError(int code, String message) {
				MyToast.show(message);
			}
		},false);

	}

	private void bindData(List<GolfModel> source) {
		// The adapter is created once and reused; each load swaps its source and attaches it to
		// the list again.
		if (adapter == null) {
			adapter = new CourtAdapter(this);
		}
		adapter.setSource(source);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

	}

	/**
	 * Implemented by callers of start to receive the course the user tapped.
	 */
	public interface ResultGolfInfo {
		public void resultSelectCourt(GolfModel golfModel);
	}

	/***
	 * 球场适配器
	 */
	private class CourtAdapter extends BaseListAdapter<GolfModel> {

		public CourtAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_select_court, parent, false);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.ico = (ImageView) convertView.findViewById(R.id.ico);
				holder.address = (TextView) convertView.findViewById(R.id.address);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			GolfModel golfModel = source.get(position);
			holder.title.setText(golfModel.name);
			holder.address.setText(golfModel.address);
			// The logo URL is loaded asynchronously into the possibly reused ImageView with the
			// inherited imageLoadOptions.
			ImageLoader.getInstance().displayImage(golfModel.logo, holder.ico, imageLoadOptions);
			return convertView;
		}

		private class ViewHolder {
			private TextView title;
			private ImageView ico;
			private TextView address;
		}
	}

}
