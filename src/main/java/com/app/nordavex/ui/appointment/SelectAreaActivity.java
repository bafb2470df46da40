/*
 * Lets the user pick a city from a server-fetched list grouped by index letters and returns the
 * chosen CityModel to the calling activity. onCreate inflates the layout, wires the list and the
 * side index bar, then starts loadingCity; the adapter stays null until that request succeeds.
 * Tapping a city row passes its name to resultData, which looks up the model in the adapter's
 * source and finishes with RESULT_OK.
 */
package com.app.nordavex.ui.appointment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.nordavex.AppConfig;
import com.app.nordavex.R;
import com.app.nordavex.adapter.PinyinAdapter;
import com.app.nordavex.framework.BaseActivity;
import com.app.nordavex.model.AppointmentCity;
import com.app.nordavex.model.BaseModel;
import com.app.nordavex.model.CityModel;
import com.app.nordavex.utlis.Content;
import com.app.nordavex.utlis.MyToast;
import com.app.nordavex.volley.GetDataListener;
import com.app.nordavex.volley.VolleyGetData;
import com.app.nordavex.widgets.AssortView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class SelectAreaActivity extends BaseActivity {

	public static final String KEY_CITY = "CityModel";

	private ExpandableListView list;
	private AssortView assort;

	private PinyinAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_appointment_city);
		setupData();
		setupView();
		setTitle("城市选择");
		loadingCity();
	}

	private void setupData() {

	}

	/**
	 * 设置返回的数值
	 * 
	 * @param name
	 */
	private void resultData(String name) {
		// The caller reads the CityModel under KEY_CITY; if no source item matches the name, the
		// extra holds null.
		Intent intent = new Intent();
		intent.putExtra(KEY_CITY, getCityModelByName(name));
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 通过名称获取CityModel
	 * 
	 * @param ename
	 * @return
	 */
	private CityModel getCityModelByName(String ename) {
		// Linear scan that returns the first item whose name equals ename, or null when the source
		// is absent or nothing matches.
		List<CityModel> source = adapter.getSource();
		if (source != null) {
			for (int i = 0; i < source.size(); i++) {
				if (ename.equals(source.get(i).name)) {
					return source.get(i);
				}
			}
		} else {
			return null;
		}
		return null;
	}

	private void setupView() {
		list = (ExpandableListView) findViewById(R.id.list);
		assort = (AssortView) findViewById(R.id.assort);
		list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {
				// Only rows whose tag is a String, the city name, count as a choice. Returning
				// false leaves the default click handling in place.
				if (v.getTag() instanceof String) {
					String name = (String) v.getTag();
					resultData(name);
				}
				return false;
			}
		});
		// Dragging over the index bar scrolls to the matching group and shows the touched label in
		// a small popup centred on the window.
		assort.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
			PopupWindow popupWindow;
			View layoutView = LayoutInflater.from(SelectAreaActivity.this).inflate(
					R.layout.alert_dialog_menu_layout, null);
			TextView text = (TextView) layoutView.findViewById(R.id.content);

			@Override
			public void onTouchAssortListener(String str) {
				// The "热门" label is looked up under the "#" key.
				if (str.equals("热门")) {
					str = "#";
				}
				// adapter is null until the city list has arrived, and the index is then -1 too.
				int index = adapter == null ? -1 : adapter.getAssort().getHashList().indexOfKey(str);
				if (index != -1) {
					list.setSelectedGroup(index);
				}
				// The 80 by 80 popup is created on the first touch of a gesture and reused for
				// later moves. onTouchAssortUP dismisses it and clears the field, so the next
				// gesture builds a new one.
				if (popupWindow != null) {
					text.setText(str);
				} else {
					popupWindow = new PopupWindow(layoutView, 80, 80, false);
					popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
				}
				text.setText(str);
			}

			@Override
			public void onTouchAssortUP() {
				if (popupWindow != null)
					popupWindow.dismiss();
				popupWindow = null;
			}
		});
	}

	/***
	 * 城市获取
	 */
	private void loadingCity() {
		String url = AppConfig.SERVER_ADDRESS+Content.GET_CITY_ALLLIST;
		VolleyGetData.get(url, new GetDataListener() {

			@Override
			public void onSuccess(String result) {
				Type type = new TypeToken<BaseModel<AppointmentCity>>() {
				}.getType();
				BaseModel<AppointmentCity> temp = new Gson().fromJson(result, type);
				adapter = new PinyinAdapter(SelectAreaActivity.this, temp.result.all);
				list.setAdapter(adapter);
				// Every group is expanded after binding so all cities show at once under their
				// index letters.
				int length = adapter.getGroupCount();
				for (int i = 0; i < length; i++) {
					list.expandGroup(i);
				}
			}

			@Override
			public void onError(int code, String message) {
				MyToast.show(message);
			}
		});
	}
}
