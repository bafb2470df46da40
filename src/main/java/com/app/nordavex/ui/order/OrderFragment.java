/*
 * Lists the current user's orders of one kind, chosen by the TYPE argument, in a pull-to-refresh
 * list. The first load and each pull call loaddata with the stored type, and each response
 * replaces the adapter's contents. Tapping a row opens the order detail when the type is
 * KEY_UNDERWAY; otherwise it opens the review screen, but only for orders not yet commented.
 */
package com.app.nordavex.ui.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.app.nordavex.AppConfig;
import com.app.nordavex.R;
import com.app.nordavex.adapter.OrderAdapter;
import com.app.nordavex.framework.BaseFragment;
import com.app.nordavex.model.BaseArrayModel;
import com.app.nordavex.model.OrderModel;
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
import java.util.ArrayList;
import java.util.List;

public class OrderFragment extends BaseFragment {
	/**
	 * Argument key for the list type. The click handler tells KEY_UNDERWAY apart from any other
	 * value, and the value is also sent to the server.
	 */
	public static final String TYPE = "type";
	public static final int KEY_UNDERWAY = 0;
	public static final int KEY_COMPLETE = 1;

	private PullToRefreshListView listView;
	private OrderAdapter adapter;
	private int type;

	private List<OrderModel> listSource;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_order, container, false);
		setupData();
		setupViews(view);

		// Bundle.getInt returns 0 for a missing key, so a fragment created without TYPE behaves as
		// KEY_UNDERWAY.
		type = getArguments().getInt(TYPE);

		loaddata(LoginUtlis.getUserId() + "", type + "");
		return view;

	}

	private void setupData() {
		listSource = new ArrayList<OrderModel>();
		adapter = new OrderAdapter(getActivity());
	}

	private void setupViews(View view) {
		listView = (PullToRefreshListView) view.findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(mItemClickListener);
		listView.setOnRefreshListener(myOnRefreshListener);
	}

	PullToRefreshBase.OnRefreshListener myOnRefreshListener = new PullToRefreshBase.OnRefreshListener<View>() {
		@Override
		public void onRefresh(PullToRefreshBase<View> refreshView) {
			refresh();
		}
	};

	private void refresh() {
		loaddata(LoginUtlis.getUserId() + "", type + "");
	}

	/**
	 * The type parameter shadows the field; callers pass that same value as a string.
	 */
	private void loaddata(String userId, String type) {
		StringBuilder builder = new StringBuilder(AppConfig.SERVER_ADDRESS);
		builder.append(Content.GET_ORDER_LIST).append("?userId=").append(userId).append("&type=").append(type);
		String url = builder.toString();
		VolleyGetData.get(url, new GetDataListener() {
			@Override
			public void onSuccess(String result) {
				Gson gson = new Gson();
				Type type = new TypeToken<BaseArrayModel<OrderModel>>() {
				}.getType();
				final BaseArrayModel<OrderModel> temp = gson.fromJson(result, type);
				// An existing list is cleared and refilled in place, so the adapter keeps the same
				// list object; the first response hands its own list to the adapter.
				if (adapter.getSource() != null) {
					adapter.notifyDataSetInvalidated();
					adapter.getSource().clear();
					adapter.getSource().addAll(temp.result);
				} else {
					adapter.setSource(temp.result);
				}

				// Called on both the success and the error path, so the pull spinner stops either
				// way.
				listView.onRefreshComplete();
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onError(int code, String message) {
				listView.onRefreshComplete();
				MyToast.show(message);
			}

		}, false);
	}

	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
			// The pull-to-refresh list puts a header row before the data, so position 1 is the
			// first order at index 0.
			OrderModel orderModel = adapter.getSource().get(pos - 1);
			if (type == KEY_UNDERWAY) {
				// 未完成
				OrderDetailActivity.start(getActivity(), orderModel.id);
			} else {
				// 已完成
				if (!orderModel.hasCommented)
					OrderReviewActivity.start(getActivity(), orderModel);
			}
		}
	};
}
