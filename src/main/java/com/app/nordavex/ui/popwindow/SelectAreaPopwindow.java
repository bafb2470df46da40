/*
 * Shows a full-width drop-down that lists cities in two grids, domestic and foreign, and reports
 * the tapped city to a CitySelectedListener. The constructor dims the host Activity, then creates
 * both adapters empty and attaches them before requesting the city list. Because of that order,
 * the grids and click listeners have an adapter from the start. When the response parses, bindData
 * fills whichever sections are present and writes their counts into the titles. Dismissing the
 * popup restores the Activity to full opacity.
 */
package com.app.nordavex.ui.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.nordavex.AppConfig;
import com.app.nordavex.R;
import com.app.nordavex.adapter.BaseListAdapter;
import com.app.nordavex.model.BaseModel;
import com.app.nordavex.model.StadiumArea;
import com.app.nordavex.utlis.Content;
import com.app.nordavex.volley.GetDataListener;
import com.app.nordavex.volley.VolleyGetData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class SelectAreaPopwindow extends PopupWindow {
    private View conentView;

    private GridView domestic_gridView, foreign_gridView;
    private CityAdapter domesticCityAdapter, foreignCityAdapter;
    private TextView domestic_title, foreign_title;
    /**
     * Optional; while it is null, city taps are ignored.
     */
    private CitySelectedListener mCitySelectedListener;

    public SelectAreaPopwindow(final Activity context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.popwindow_select_area, null);
        // 获取屏幕的宽度
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 设置弹出窗体的宽
        this.setWidth(w);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可获得焦点
        this.setFocusable(true);
        // With focus enabled, a touch outside the window dismisses it and so triggers
        // PoponDismissListener.
        this.setOutsideTouchable(true);
        // 刷新状态
        this.update();
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        // Dims the Activity when the popup is constructed, not when it is shown; only the dismiss
        // listener brings it back to 1.0.
        backgroundAlpha(0.7f, context);

        // 添加pop窗口关闭事件
        this.setOnDismissListener(new PoponDismissListener(context));
        this.setAnimationStyle(R.style.AnimationPreview);

        domestic_title = (TextView) conentView.findViewById(R.id.domestic_title);
        foreign_title = (TextView) conentView.findViewById(R.id.foreign_title);

        domestic_gridView = (GridView) conentView.findViewById(R.id.domestic_gridView);
        foreign_gridView = (GridView) conentView.findViewById(R.id.foreign_gridView);

        // Created empty here so the item listeners can read getSource, and bindData only has to
        // swap data in.
        domesticCityAdapter = new CityAdapter(context);
        foreignCityAdapter = new CityAdapter(context);
        domestic_gridView.setAdapter(domesticCityAdapter);
        foreign_gridView.setAdapter(foreignCityAdapter);

        // Asynchronous: the grids stay empty until the response arrives, and the listeners
        // registered next do not depend on it.
        loaddata();

        domestic_gridView.setOnItemClickListener(myDomesticOnItemClickListener);
        foreign_gridView.setOnItemClickListener(myForeignOnItemClickListener);
    }

    AdapterView.OnItemClickListener myDomesticOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position indexes the adapter's current source, the same list the grid drew from.
            // Selecting a city does not dismiss the popup.
            sendResult(domesticCityAdapter.getSource().get(position));
        }
    };

    AdapterView.OnItemClickListener myForeignOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            sendResult(foreignCityAdapter.getSource().get(position));
        }
    };

    /**
     * Single exit for both grids, so domestic and foreign taps reach the listener the same way.
     */
    private void sendResult(StadiumArea.CityModel cityModel) {
        if (mCitySelectedListener != null) {
            mCitySelectedListener.resultOnclickCity(cityModel);
        }
    }

    public CitySelectedListener getmCitySelectedListener() {
        return mCitySelectedListener;
    }

    public void setmCitySelectedListener(
            CitySelectedListener mCitySelectListener) {
        this.mCitySelectedListener = mCitySelectListener;
    }

    public interface CitySelectedListener {
        void resultOnclickCity(StadiumArea.CityModel cityModel);
    }

    public void backgroundAlpha(float bgAlpha, Activity context) {
        // Alters the alpha of the Activity window, so the whole screen behind the popup fades; 0.7
        // dims it and 1 restores it.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        context.getWindow().setAttributes(lp);
    }

    private void loaddata() {
        // No query parameters are sent; the response is parsed as a single StadiumArea wrapper.
        String url = AppConfig.SERVER_ADDRESS + Content.GET_CITY_LIST;
        VolleyGetData.get(url, new GetDataListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    Type type = new TypeToken<BaseModel<StadiumArea>>() {
                    }.getType();
                    BaseModel<StadiumArea> temp = new Gson().fromJson(result, type);
                    // Parse failures are printed and swallowed, and onError does nothing, so a
                    // failed request leaves both grids empty with their layout titles.
                    bindData(temp.result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int statusCode, String error) {

            }
        });
    }

    private void bindData(StadiumArea stadiumArea) {
        // Each section is filled only when the server sent it; a missing section keeps its empty
        // adapter and default title. A domestic list of 12 cities sets the title to 全国(12).
        if (stadiumArea.internal != null) {
            domesticCityAdapter.setSource(stadiumArea.internal.citys);
            domesticCityAdapter.notifyDataSetChanged();
            domestic_title.setText("全国(" + stadiumArea.internal.citys.size() + ")");
        }
        if (stadiumArea.external != null) {
            foreignCityAdapter.setSource(stadiumArea.external.citys);
            foreignCityAdapter.notifyDataSetChanged();
            foreign_title.setText("国外(" + stadiumArea.external.citys.size() + ")");
        }
    }

    /**
     * 显示popupWindow
     *
     * @param parent 锚点视图
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            // 以下拉方式显示popupwindow
            this.showAsDropDown(parent, parent.getLayoutParams().width, -1);
        } else {
            this.dismiss();
        }
    }

    /**
     * Shows each city as its name followed by its totalCount in parentheses; for example, a city
     * with a count of 5 reads "name (5)".
     */
    private class CityAdapter extends BaseListAdapter<StadiumArea.CityModel> {

        public CityAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a cell and tags it with a holder only when no recycled cell is given;
            // recycled cells reuse their holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(
                        R.layout.item_select_area_popwindow, parent, false);

                convertView.setTag(holder);
                holder.title = (TextView) convertView
                        .findViewById(R.id.title);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            StadiumArea.CityModel cityModel = source.get(position);
            holder.title.setText(cityModel.name + " (" + cityModel.totalCount + ")");

            return convertView;
        }

        private class ViewHolder {
            private TextView title;
        }
    }

    /**
     * 关闭时恢复背景透明度
     */
    class PoponDismissListener implements PopupWindow.OnDismissListener {
        private Activity context;

        public PoponDismissListener(Activity context) {
            this.context = context;
        }

        @Override
        public void onDismiss() {
            // Runs on every dismissal path and undoes the 0.7 dim applied in the constructor.
            backgroundAlpha(1f, context);
        }
    }
}
