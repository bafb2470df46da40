/*
 * A bottom-anchored dialog, marked deprecated, that lists cities in grouped sections of an
 * ExpandableListView. An AssortView letter index jumps to a section and floats the touched letter
 * in a small popup. The constructor sets the content view and then setupView, which wires the
 * listeners and starts loadingCity. On success, loadingCity builds the PinyinAdapter and expands
 * every group. show() stretches the window to full screen width at the bottom.
 */
package com.app.nordavex.ui.appointment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.nordavex.AppConfig;
import com.app.nordavex.R;
import com.app.nordavex.adapter.PinyinAdapter;
import com.app.nordavex.model.AppointmentCity;
import com.app.nordavex.model.BaseModel;
import com.app.nordavex.utlis.Content;
import com.app.nordavex.utlis.MyToast;
import com.app.nordavex.volley.GetDataListener;
import com.app.nordavex.volley.VolleyGetData;
import com.app.nordavex.widgets.AssortView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 约球城市选择对话框
 * 
 */
@Deprecated
public class AppointmentCityDialog extends Dialog {
	private Context context;
	private ExpandableListView list;
	private AssortView assort;
	/**
	 * Stays null until the city request succeeds. The index listener checks for that before
	 * looking up a letter.
	 */
	private PinyinAdapter adapter;
	/**
	 * show only applies this when it is positive. At 0 the window keeps the height from its
	 * layout.
	 */
	private int mHeight;

	View.OnClickListener myClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	public AppointmentCityDialog(Activity activity) {
		this(activity, R.style.DialogPanel);
	}

	protected AppointmentCityDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		// The content view must be set before setupView, or its findViewById calls would return
		// null.
		setContentView(R.layout.dialog_appointment_city);
		setupView();
	}

	/*
	 * 加载View
	 */
	private void setupView() {
		this.list = (ExpandableListView) findViewById(R.id.list);
		this.assort = (AssortView) findViewById(R.id.assort);
		
		list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {

				if (v.getTag() instanceof String) {
					String str = (String) v.getTag();

				}
				return false;
			}
		});
		
        // The popup is built lazily on the first touch of a gesture and reused while the finger
        // moves. The inflated layout and its TextView are created once per listener and shared
        // across gestures.
        assort.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
			PopupWindow popupWindow;
			LayoutInflater layoutInflater=LayoutInflater.from(context);
			View layoutView=layoutInflater.inflate(R.layout.alert_dialog_menu_layout, null);
			TextView text=(TextView)layoutView.findViewById(R.id.content);
			
			@Override
			public void onTouchAssortListener(String str) {
				// The 热门 index entry is looked up in the adapter's hash list under the "#" key.
				if( str.equals("热门")){
					str = "#";
				}
				// adapter is assigned only in loadingCity's success callback; until then, and when
				// no group has this letter, position is -1 and the list stays where it is.
				int position = adapter == null ? -1 : adapter.getAssort().getHashList().indexOfKey(str);
				if (position != -1) {
					list.setSelectedGroup(position);
				} 
				
				if(popupWindow!=null)
					text.setText(str);
				else{
					// Shows an 80 by 80 pixel, non-focusable popup centred on this dialog's decor
					// view.
					popupWindow=new PopupWindow(layoutView, 80, 80, false);
					popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
				}
				
				text.setText(str);
			}

			@Override
			public void onTouchAssortUP() {
				// Clearing the reference after dismiss makes the next touch create and show a
				// fresh popup.
				if(popupWindow!=null){
					popupWindow.dismiss();
				}
				
				popupWindow=null;
			}
		});
		
		loadingCity();
	}

	/*
	 * 加载城市数据
	 */
	private void loadingCity() {
		String url = AppConfig.SERVER_ADDRESS + Content.GET_CITY_ALLLIST;
		VolleyGetData.get(url, new GetDataListener() {
			@Override
			public void onSuccess(String result) {
				// The anonymous TypeToken subclass keeps the generic type, so Gson builds a
				// BaseModel<AppointmentCity> whose result.all feeds the adapter.
				Type type = new TypeToken<BaseModel<AppointmentCity>>() {
				}.getType();

				BaseModel<AppointmentCity> temp = new Gson().fromJson(result,
						type);

				adapter = new PinyinAdapter(context, temp.result.all);
				
				list.setAdapter(adapter);
				
				int length = adapter.getGroupCount();

				// Expanding every group keeps all cities visible and makes setSelectedGroup land
				// on an open section.
				for(int i=0;i<length;i++){
					list.expandGroup(i);
				}
			}

			@Override
			public void onError(int code, String message) {
				MyToast.show(message);
			}
		});
	}

	@SuppressWarnings("deprecation")
	@Override
	public void show() {
		// The gravity, animation and full-screen width are applied before super.show so the first
		// display uses them.
		Window window = getWindow();
		if (window != null) {
			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(R.style.DialogPanelAnimation);
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.width = Resources.getSystem().getDisplayMetrics().widthPixels;
			if (mHeight > 0) {
				lp.height = mHeight;
			}
			window.setAttributes(lp);
		}
		super.show();
	}

}
