/*
 * Shows the user's appointments in a pull-to-refresh list, fetched as page 1 with up to 20 entries
 * from the reservation list endpoint. onCreateView creates the adapter, wires the list and then
 * starts the load. A pull runs the same load again. Its callback swaps the adapter's data and ends
 * the refresh state on both success and error. Tapping a row opens the appointment detail screen
 * for that row's id.
 */
package com.app.nordavex.ui.appointment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.app.nordavex.AppConfig;
import com.app.nordavex.R;
import com.app.nordavex.adapter.BaseListAdapter;
import com.app.nordavex.framework.BaseFragment;
import com.app.nordavex.model.AppointmentCompleteModel;
import com.app.nordavex.model.AppointmentModel;
import com.app.nordavex.model.BaseArrayModel;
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

public class MyAppointmentBalInlFragment extends BaseFragment{

	private MyAppointmentAdapter adapter;
	private PullToRefreshListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_order, container, false);
		setupData();
		setupViews(view);
		// The load starts last because its callback uses both listView and adapter.
		loaddata(LoginUtlis.getUserId());
		return view;
	}

	private void setupData() {
		adapter = new MyAppointmentAdapter(getActivity());
	}

	private void setupViews(View view) {
		listView = (PullToRefreshListView) view.findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(mItemClickListener);
		listView.setOnRefreshListener(myOnRefreshListener);
		
	}

	/**
	 * A pull always reloads page 1 with the same size; no later page is requested in this code.
	 */
	PullToRefreshBase.OnRefreshListener myOnRefreshListener = new PullToRefreshBase.OnRefreshListener<View>() {

		@Override
		public void onRefresh(PullToRefreshBase<View> refreshView) {

			refresh();

		}
	};
	
	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
				long arg3) {
			// pos counts the list's header row as well, so the first data row arrives as 1 and
			// maps to index 0.
			AppointmentCompleteModel completeModel = adapter.getSource().get(pos-1);
			// Only the id is copied into a new AppointmentModel before the detail screen opens.
			AppointmentModel appointmentModel = new AppointmentModel();
			appointmentModel.id = completeModel.id;
			AppointmentDetailActivity.start(getActivity(), appointmentModel,true);
		}
	};
	
	private void refresh(){
		loaddata(LoginUtlis.getUserId());
	}
	
	private void loaddata(int userId){
		// For userId 7 the query part is "?userId=7&pageNo=1&pageSize=20".
		String url = AppConfig.SERVER_ADDRESS+Content.POST_RESERVE_MYLIST+"?userId="+userId+"&pageNo=1&pageSize=20";
		VolleyGetData.get(url, new GetDataListener() {
			
			@Override
			public void onSuccess(String result) {
				Type type = new TypeToken<BaseArrayModel<AppointmentCompleteModel>>(){}.getType();
				BaseArrayModel<AppointmentCompleteModel> temp = new Gson().fromJson(result,type);	
				// On the first load the source is null, so the parsed list becomes the source.
				// Later loads keep the same list object, clear it and add the new entries, after
				// first invalidating the adapter.
				if(adapter.getSource() != null){
					adapter.notifyDataSetInvalidated();
					adapter.getSource().clear();
					adapter.getSource().addAll(temp.result);
				}else{
					adapter.setSource(temp.result);
				}
				// The refresh state is ended in both callbacks so that a failed pull does not
				// leave it showing.
				listView.onRefreshComplete();
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onError(int code, String message) {
				listView.onRefreshComplete();
				MyToast.show(message);
			}
			
		},false);
		
	}
	
	
	/**
	 * Recycles row views by keeping a ViewHolder in each view's tag, so findViewById runs only
	 * when a row is first inflated.
	 */
	private class MyAppointmentAdapter extends BaseListAdapter<AppointmentCompleteModel> {

		public MyAppointmentAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.item_appointment_complete, parent, false);
				holder.tx_lable = (TextView) convertView
						.findViewById(R.id.tx_lable);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.pople = (TextView) convertView.findViewById(R.id.pople);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			AppointmentCompleteModel golfModel = source.get(position);
			// A type of "0" picks the first label; any other value, including null, picks the
			// second.
			if("0".equals(golfModel.type)){
				holder.tx_lable.setText("我想约");
			}else{
				holder.tx_lable.setText("我应约");
			}
			holder.title.setText(golfModel.courceName);
			holder.time.setText(golfModel.playDate);
			holder.pople.setText(golfModel.joinedUserDesc);
			return convertView;
		}

		private class ViewHolder {

			private TextView pople;
			private TextView time;
			private TextView title;
			private TextView tx_lable;

		}
	};

}
