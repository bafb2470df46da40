/*
 * Shows a full-width drop-down filter panel over an Activity and turns the user's choices into a
 * SearchConditionModel. The constructor inflates the layout, binds the widgets in setupViews, then
 * requests the occupation list from the server. When that response parses, bindData installs an
 * OccupationAdapter on the grid. Tapping a grid cell makes it the only checked occupation. Tapping
 * send collects gender, age, the usga level, the checked occupation and the trimmed keyword, and
 * hands them to the registered SearchConditionListener.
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.app.nordavex.AppConfig;
import com.app.nordavex.R;
import com.app.nordavex.adapter.BaseListAdapter;
import com.app.nordavex.model.BaseArrayModel;
import com.app.nordavex.model.IndustryModel;
import com.app.nordavex.model.SearchConditionModel;
import com.app.nordavex.utlis.Content;
import com.app.nordavex.volley.GetDataListener;
import com.app.nordavex.volley.VolleyGetData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class ScreeningPopwindow extends PopupWindow {
    /**
     * Root view inflated from popwindow_screening; every widget lookup in setupViews goes through
     * it.
     */
    private View conentView;
    private EditText et_key;
    private RadioButton rb_man;
    private RadioButton rb_woman;
    private RadioButton rb_any;
    private RadioButton rb_almost1;
    private RadioButton rb_almost2;
    private RadioButton rb_almost3;
    private RadioButton rb_almost4;
    private RadioButton rb_age1;
    private RadioButton rb_age2;
    private RadioButton rb_age3;
    private RadioButton rb_age4;
    private RadioButton rb_age5;
    private TextView send;
    private GridView occupation_gridView;
    /**
     * Stays null until the occupation request succeeds; getSelectJob checks for that, and the grid
     * has no cells to click before it is set.
     */
    private OccupationAdapter adapter;
    /**
     * Receives the built conditions on send; while it is null, send neither reports nor dismisses.
     */
    private SearchConditionListener mSearchConditionListener;


    public ScreeningPopwindow(final Activity context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.popwindow_screening, null);
        // 获取屏幕的宽度
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Stored before setupViews and loaddata run, because bindData later creates the adapter
        // from this field.
        this.context = context;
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
        // With focus enabled, a touch outside the panel dismisses it, which then triggers
        // PoponDismissListener.
        this.setOutsideTouchable(true);

        // 刷新状态
        this.update();
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        // Keeps the Activity window fully opaque; the dismiss listener restores the same value, so
        // this panel never dims its host.
        backgroundAlpha(1.0f, context);

        // 添加pop窗口关闭事件
        this.setOnDismissListener(new PoponDismissListener(context));
        this.setAnimationStyle(R.style.AnimationPreview);

        setupViews();
        loaddata();
    }

    AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Single selection: every item is unchecked first, so at most one occupation has
            // isCheck set, and getSelectJob returns that one.
            clearCheckstatus();

            adapter.getSource().get(position).isCheck = true;
            // Rebinds the visible cells so getView redraws each title in its checked or unchecked
            // color.
            adapter.notifyDataSetChanged();
        }

    };

    public void setmSearchConditionListener(
            SearchConditionListener mSearchConditionListener) {
        this.mSearchConditionListener = mSearchConditionListener;
    }

    private void setupViews() {
        et_key = (EditText) conentView.findViewById(R.id.et_key);
        rb_man = (RadioButton) conentView.findViewById(R.id.rb_man);
        rb_woman = (RadioButton) conentView.findViewById(R.id.rb_woman);
        rb_any = (RadioButton) conentView.findViewById(R.id.rb_any);
        rb_almost1 = (RadioButton) conentView.findViewById(R.id.rb_almost1);
        rb_almost2 = (RadioButton) conentView.findViewById(R.id.rb_almost2);
        rb_almost3 = (RadioButton) conentView.findViewById(R.id.rb_almost3);
        rb_almost4 = (RadioButton) conentView.findViewById(R.id.rb_almost4);
        rb_age1 = (RadioButton) conentView.findViewById(R.id.rb_age1);
        rb_age2 = (RadioButton) conentView.findViewById(R.id.rb_age2);
        rb_age3 = (RadioButton) conentView.findViewById(R.id.rb_age3);
        rb_age4 = (RadioButton) conentView.findViewById(R.id.rb_age4);
        rb_age5 = (RadioButton) conentView.findViewById(R.id.rb_age5);
        send = (TextView) conentView.findViewById(R.id.send);
        occupation_gridView = (GridView) conentView.findViewById(R.id.occupation_gridView);
        occupation_gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        occupation_gridView.setOnItemClickListener(myOnItemClickListener);
        send.setOnClickListener(myClickListener);
    }

    View.OnClickListener myClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.send:
                    // Without a listener the tap is ignored and the panel stays open.
                    if (mSearchConditionListener != null) {
                        mSearchConditionListener.resultSearch(getResultData());
                        dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void clearCheckstatus() {
        // Only reached from item clicks, and cells exist only after bindData has set the adapter,
        // so adapter is not null here.
        for (int i = 0; i < adapter.getSource().size(); i++) {
            adapter.getSource().get(i).isCheck = false;
        }
    }

    private void loaddata() {
        // pid=0 is sent as a fixed query parameter, and the response is parsed as an array wrapper
        // of IndustryModel.
        String url = AppConfig.SERVER_ADDRESS + Content.GET_COMMON_JOBS + "?pid=0";
        VolleyGetData.get(url, new GetDataListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    Type type = new TypeToken<BaseArrayModel<IndustryModel>>() {
                    }.getType();
                    BaseArrayModel<IndustryModel> temp = new Gson().fromJson(result, type);
                    // Parsing or binding errors are caught and printed, leaving the grid empty.
                    // onError is also empty, so a failed load just yields no occupation in the
                    // result.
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

    private void bindData(List<IndustryModel> source) {
        // A fresh adapter replaces any earlier one on every successful load, so earlier check
        // marks are not carried over.
        adapter = new OccupationAdapter(context);
        adapter.setSource(source);
        occupation_gridView.setAdapter(adapter);
    }


    public interface SearchConditionListener {
        void resultSearch(SearchConditionModel mSearchConditionModel);
    }

    /**
     * Reads the widgets at the moment send is tapped. For example, woman, the second usga button,
     * the first age button and the keyword "  tennis " give sex F, usga 2, ageLevel 90 and memo
     * "tennis".
     */
    private SearchConditionModel getResultData() {
        SearchConditionModel mSearchConditionModel = new SearchConditionModel();
        mSearchConditionModel.ageLevel = getageLevel();
        mSearchConditionModel.userInfo.sex = getSex();
        mSearchConditionModel.userInfo.usga = getUsga();
        mSearchConditionModel.userInfo.job = getSelectJob();
        mSearchConditionModel.memo = et_key.getText().toString().trim();
        return mSearchConditionModel;
    }

    /**
     * Returns the first item with isCheck set, which after a click is the clicked item. Returns
     * null if the list has not loaded or nothing was picked.
     */
    public IndustryModel getSelectJob() {
        // 职业列表尚未加载
        if (adapter == null) {
            return null;
        }
        for (int i = 0; i < adapter.getSource().size(); i++) {
            if (adapter.getSource().get(i).isCheck) {
                return adapter.getSource().get(i);
            }
        }
        return null;
    }

    private String getUsga() {
        String s = null;
        // The four buttons map top-down to 3, 2, 1 and null; with rb_almost4 or no button checked,
        // the method returns null.
        if (rb_almost1.isChecked()) {
            s = "3";
        } else if (rb_almost2.isChecked()) {
            s = "2";
        } else if (rb_almost3.isChecked()) {
            s = "1";
        } else if (rb_almost4.isChecked()) {
        }
        return s;
    }

    private String getSex() {
        String s = null;
        // Gives M or F; with rb_any or no button checked, it gives null.
        if (rb_man.isChecked()) {
            s = "M";
        } else if (rb_woman.isChecked()) {
            s = "F";
        } else if (rb_any.isChecked()) {
        }
        return s;
    }

    private String getageLevel() {
        // Unlike the other two getters, the no-filter result here is an empty string: rb_age5 or
        // no selection gives "", and the others give 90, 80, 70 and 60 in order.
        String s = "";
        if (rb_age1.isChecked()) {
            s = "90";
        } else if (rb_age2.isChecked()) {
            s = "80";
        } else if (rb_age3.isChecked()) {
            s = "70";
        } else if (rb_age4.isChecked()) {
            s = "60";
        } else if (rb_age5.isChecked()) {
            s = "";
        }
        return s;
    }

    public void backgroundAlpha(float bgAlpha, Activity context) {
        // Changes the alpha of the whole Activity window, not of the popup. 1.0 is opaque, and
        // smaller values dim the screen behind the panel.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        context.getWindow().setAttributes(lp);
    }

    /**
     * 显示popupWindow
     *
     * @param parent 锚点视图
     */
    public void showPopupWindow(View parent) {
        // Acts as a toggle: a second call while the panel is showing dismisses it, which fires
        // PoponDismissListener.
        if (!this.isShowing()) {
            // 以下拉方式显示popupwindow
            this.showAsDropDown(parent, parent.getLayoutParams().width, 22);
        } else {
            this.dismiss();
        }
    }

    private Activity context;

    /**
     * Renders each IndustryModel name in a grid cell and colors it by isCheck, so the single
     * selection is visible.
     */
    private class OccupationAdapter extends BaseListAdapter<IndustryModel> {

        public OccupationAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // View-holder pattern: a new cell is inflated and tagged with its holder once, and
            // recycled cells reuse the holder to skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(
                        R.layout.item_screening_popwindow, parent, false);

                convertView.setTag(holder);
                holder.title = (TextView) convertView
                        .findViewById(R.id.title);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            IndustryModel industryModel = source.get(position);
            holder.title.setText(industryModel.name);

            // Both branches set a color, because otherwise a recycled cell would keep its previous
            // color.
            if (industryModel.isCheck) {
                holder.title.setTextColor(Color.parseColor("#19763d"));
            } else {
                holder.title.setTextColor(Color.parseColor("#989898"));
            }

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
            // Restores full opacity whenever the panel closes, whether by send, an outside touch
            // or the toggle in showPopupWindow.
            backgroundAlpha(1f, context);
        }
    }

}
