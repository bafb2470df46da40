/*
 * Shows the logged-in user's point history in a pull-to-refresh list. onCreate builds the adapter,
 * sets a title that includes the stored point total, then starts the first load, and each pull
 * runs the same load again for the same user id. loaddata fetches the list with a GET request,
 * parses the response with Gson into a BaseArrayModel of PointModel, and hands the entries to
 * PointAdapter, which draws each entry into a recycled row. A loading dialog opens at the start of
 * each load and is hidden in both callbacks.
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
import com.app.nordavex.model.PointModel;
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
 * 我的积分
 */
public class MyPointListActivity extends BaseActivity {

    private PullToRefreshListView listView;
    private Button bt_right;

    /**
     * Created in setupView. Its source stays null until the first successful load, and loaddata
     * checks that to choose between setSource and refilling the existing list.
     */
    private PointAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_point_list);

        setupData();
        // setupView runs before the first loaddata because the load callbacks use listView and
        // adapter.
        setupView();
        try {
            // Any exception in the getUserInfo chain falls back to the plain title. The point
            // total is read once here and is not updated by refresh.
            setTitle("我的积分( "+LoginUtlis.getUserInfo().baseInfo.point+" )");
        } catch (Exception e) {
            setTitle("我的积分");
        }
        // The id is passed as an int and appended to the query string. An id of 42, for example,
        // gives "?userId=42".
        loaddata(LoginUtlis.getUserId());
    }

    private void setupData() {

    }

    private void setupView() {
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        adapter = new PointAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(mItemClickListener);
        listView.setOnRefreshListener(myOnRefreshListener);
    }

    PullToRefreshBase.OnRefreshListener myOnRefreshListener = new PullToRefreshBase.OnRefreshListener<View>() {
        @Override
        public void onRefresh(PullToRefreshBase<View> refreshView) {
            // This calls the same loaddata as onCreate, so a pull replaces the list with a fresh
            // copy from the server.
            refresh();
        }
    };

    AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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

    /**
     * 刷新数据
     */
    private void refresh() {
        // A pull-to-refresh reloads the whole list. There is no paging.
        loaddata(LoginUtlis.getUserId());
    }

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MyPointListActivity.class);
        context.startActivity(intent);
    }

    /**
     * 从后台加载数据
     */
    private void loaddata(int userId) {
        // The dialog is shown on every load, including a pull-to-refresh, so during a pull it
        // appears along with the pull indicator.
        showLoadingDailog();

        String url = AppConfig.SERVER_ADDRESS + Content.GET_USER_POINT_LIST + "?userId=" + userId;
        VolleyGetData.get(url, new GetDataListener() {
            @Override
            public void onSuccess(String result) {
                // The anonymous TypeToken subclass keeps the generic PointModel element type at
                // runtime. A plain class literal would lose it, and Gson could not build typed
                // entries.
                Type type = new TypeToken<BaseArrayModel<PointModel>>() {
                }.getType();
                BaseArrayModel<PointModel> temp = new Gson().fromJson(result, type);
                // After the first load the adapter keeps its own list object and only its contents
                // are replaced. notifyDataSetInvalidated runs before the clear, so the list does
                // not draw from a half-emptied source.
                if (adapter.getSource() != null) {
                    adapter.notifyDataSetInvalidated();
                    adapter.getSource().clear();
                    adapter.getSource().addAll(temp.result);
                } else {
                    // On the first load the parsed list itself becomes the adapter's source, and
                    // later loads refill that same list.
                    adapter.setSource(temp.result);
                }
                // onRefreshComplete is called in both callbacks so the pull indicator always
                // stops.
                listView.onRefreshComplete();
                // notifyDataSetChanged runs after the source is updated in either branch, so the
                // rows are redrawn from the new contents.
                adapter.notifyDataSetChanged();
                hideLoadingDailog();
            }

            @Override
            public void onError(int e, String result) {
                MyToast.show(result);
                listView.onRefreshComplete();
                hideLoadingDailog();
            }
        }, false);
    }

    /**
     * The inflater and source fields come from BaseListAdapter, and getView reads its entry from
     * source by position.
     */
    private class PointAdapter extends BaseListAdapter<PointModel> {

        public PointAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A null convertView means there is no recycled row to reuse. Otherwise the holder
            // stored in the row's tag supplies the views without another findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                // attachToRoot is false because the ListView adds the row itself. Attaching it
                // here would throw.
                convertView = inflater.inflate(R.layout.item_my_point_list, parent, false);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.address = (TextView) convertView.findViewById(R.id.address);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            PointModel pointModel = source.get(position);
            // The holder fields are bound as name to pointRule, time to point, and address to
            // createTime.
            holder.name.setText(pointModel.pointRule);
            holder.time.setText(pointModel.point);
            holder.address.setText(pointModel.createTime);
            return convertView;
        }

        /**
         * Caches the three TextViews of one row. It is stored as that row's tag so the views can
         * be reused when the row is recycled.
         */
        private class ViewHolder {
            private TextView name;
            private TextView time;
            private TextView address;
        }
    }
}
