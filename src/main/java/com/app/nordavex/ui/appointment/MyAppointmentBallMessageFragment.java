/*
 * Shows the current user's appointment invitation messages in a pull-to-refresh list and lets the
 * user agree to or refuse each pending one. onCreateView builds the adapter, wires the list and
 * then calls refresh, which fetches the logged-in user's first page and replaces the adapter
 * contents. A tap on an item's agree or refuse button wraps the item in a Message and posts it to
 * myHandler, which calls actionResult with the item's id. A successful server answer triggers
 * refresh again, so the row redraws with its new status. The adapter and listView fields are
 * shared between the UI callbacks and the network callbacks.
 */
package com.app.nordavex.ui.appointment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.app.nordavex.AppConfig;
import com.app.nordavex.R;
import com.app.nordavex.adapter.BaseListAdapter;
import com.app.nordavex.framework.BaseFragment;
import com.app.nordavex.model.AppointmentMessageModel;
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

public class MyAppointmentBallMessageFragment extends BaseFragment {

    private  MyAppointmentAdapter adapter;
    private  PullToRefreshListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: setupData must run before setupViews because setupViews hands the adapter
        // to the list, and both must run before refresh because its callbacks use adapter and
        // listView.
        View view = inflater.inflate(R.layout.fragment_order, container, false);
        setupData();
        setupViews(view);
        refresh();
        return view;
    }

    private void setupData() {
        adapter = new MyAppointmentAdapter(getActivity());
        adapter.setHandler(myHandler);
    }

    private void setupViews(View view) {
        listView = (PullToRefreshListView)view.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(mItemClickListener);
        listView.setOnRefreshListener(myOnRefreshListener);
    }

    /**
     * Pulling the list down reloads page one with the same request as the initial load; no other
     * page is requested anywhere here.
     */
    PullToRefreshBase.OnRefreshListener myOnRefreshListener =  new PullToRefreshBase.OnRefreshListener<View>() {
        @Override
        public void onRefresh(PullToRefreshBase<View> refreshView) {
            refresh();
        }
    };

    /**
     * Receives the button clicks from ToolClickListener. A what of 0 means refuse and 1 means
     * agree, and msg.obj carries the clicked message model whose id is sent to the server; any
     * other what value is ignored.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            AppointmentMessageModel mAppointmentMessageModel = (AppointmentMessageModel) msg.obj;
            switch (msg.what) {
                // 不同意
                case 0:
                    actionResult(mAppointmentMessageModel.id, false);
                    break;
                // 同意
                case 1:
                    actionResult(mAppointmentMessageModel.id, true);
                    break;
                default:
                    break;
            }
        }
    };

    AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    };

    /**
     * Binds AppointmentMessageModel rows from the inherited source list and reuses row views
     * through a ViewHolder stored as each view's tag.
     */
    private class MyAppointmentAdapter extends BaseListAdapter<AppointmentMessageModel> {

        private Handler handler;

        public MyAppointmentAdapter(Context context) {
            super(context);
        }

        public Handler getHandler() {
            return handler;
        }

        public void setHandler(Handler handler) {
            this.handler = handler;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_appointment_ball_message, parent, false);
                holder.launch = (TextView) convertView.findViewById(R.id.court_name);
                holder.court_name = (TextView) convertView.findViewById(R.id.court_name);
                holder.tx_result = (TextView) convertView.findViewById(R.id.tx_result);
                holder.refuse = (Button) convertView.findViewById(R.id.refuse);
                holder.agree = (Button) convertView.findViewById(R.id.agree);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            AppointmentMessageModel mAppointmentMessageModel = source.get(position);

            // All three status widgets are hidden first because a recycled row may still show the
            // state of the item it held before. Then status picks what to show: "1" shows both
            // buttons, "2" shows the agreed text, "3" shows the refused text, and any other value,
            // including null, shows none of them.
            holder.tx_result.setVisibility(View.GONE);
            holder.refuse.setVisibility(View.GONE);
            holder.agree.setVisibility(View.GONE);
            if ("1".equals(mAppointmentMessageModel.status)) {
                holder.refuse.setVisibility(View.VISIBLE);
                holder.agree.setVisibility(View.VISIBLE);
            } else if ("2".equals(mAppointmentMessageModel.status)) {
                holder.tx_result.setVisibility(View.VISIBLE);
                holder.tx_result.setText("已同意");
            } else if ("3".equals(mAppointmentMessageModel.status)) {
                holder.tx_result.setVisibility(View.VISIBLE);
                holder.tx_result.setText("已拒绝");
            }
            holder.court_name.setText(mAppointmentMessageModel.desc);
            // New listeners are created on every bind so each one captures the model at the
            // current position, not the model a recycled row first showed. The tags 0 and 1 tell
            // ToolClickListener which button fired.
            holder.refuse.setOnClickListener(new ToolClickListener(mAppointmentMessageModel));
            holder.agree.setOnClickListener(new ToolClickListener(mAppointmentMessageModel));
            holder.refuse.setTag(0);
            holder.agree.setTag(1);
            return convertView;
        }

        private class ViewHolder {
            private TextView launch;
            private TextView court_name;
            private TextView tx_result;
            private Button refuse;
            private Button agree;
        }

        private class ToolClickListener implements View.OnClickListener {
            AppointmentMessageModel mAppointmentMessageModel;

            public ToolClickListener(AppointmentMessageModel appointmentMessageModel) {
                mAppointmentMessageModel = appointmentMessageModel;
            }

            @Override
            public void onClick(View view) {
                // Parses the tag set in getView: 0 becomes what 0 (refuse) and any other number
                // becomes what 1 (agree). The message goes straight to the fragment's myHandler,
                // so actionResult runs on that handler's looper.
                Message msg = new Message();
                msg.obj = mAppointmentMessageModel;
                int tag = Integer.parseInt(view.getTag().toString());
                if (tag == 0) {
                    msg.what = 0;
                } else {
                    msg.what = 1;
                }
                myHandler.sendMessage(msg);
            }
        }
    }

    /**
     * 球局结果
     * @param id
     * @param isAgree
     */
    private void actionResult(int id,boolean isAgree) {
        // Picks the agree or refuse endpoint, then appends userId and the message id as query
        // parameters. For example, user 42 agreeing to message 7 yields SERVER_ADDRESS +
        // GET_USER_AGREE + "?userId=42&id=7".
        String url = AppConfig.SERVER_ADDRESS;
        if (isAgree) {
            url = url + Content.GET_USER_AGREE;
        } else {
            url = url + Content.GET_USER_REFUSE;
        }
        url = url+"?userId="+LoginUtlis.getUserId()+"&id="+id;
        VolleyGetData.get(url, new GetDataListener() {
            @Override
            public void onSuccess(String result) {
                // Only a successful answer reloads the list; on error the rows stay as they were.
                refresh();
            }
            @Override
            public void onError(int code, String message) {
            }
        },false);
    }

    private void refresh(){
        int userId = LoginUtlis.getUserId();
        loaddata(userId);
    }

    private void loaddata(int userId) {
        // Always asks for page 1 with 20 entries, so each refresh replaces what is shown rather
        // than appending to it.
        String url = AppConfig.SERVER_ADDRESS + Content.POST_RESERVE_MYUSERLIST;
        url += "?userId="+userId+"&pageNo=1&pageSize=20";
        VolleyGetData.get(url, new GetDataListener() {
            @Override
            public void onSuccess(String result) {
                Type type = new TypeToken<BaseArrayModel<AppointmentMessageModel>>(){}.getType();
                BaseArrayModel<AppointmentMessageModel> temp = new Gson().fromJson(result,type);
                 // When a list already exists, it is cleared and refilled in place, so the adapter
                 // keeps holding the same list object. notifyDataSetInvalidated is called before
                 // the change and notifyDataSetChanged after it. On the first load, the parsed
                 // list becomes the source directly.
                 if(adapter.getSource()!=null){
                     adapter.notifyDataSetInvalidated();
                     adapter.getSource().clear();
                     adapter.getSource().addAll(temp.result);
                 }else{
                     adapter.setSource(temp.result);
                 }
                // onRefreshComplete is called on both success and error, so the pull-to-refresh
                // header leaves its refreshing state either way.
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

}
