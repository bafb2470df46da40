/*
 * Shows a paged list of golf appointments, loaded by POST from the server, with filters for city,
 * sort order, a "to play" checkbox and a search condition from a screening popup. Every filter
 * change or pull gesture sets pageNo and then calls refresh. refresh calls loadData, which builds
 * the request body, and the response goes to bindData. bindData replaces the rows on page 1,
 * appends them on later pages, and turns pull-up paging on or off from the row count. A join
 * button in a row sends a Handler message to join, which posts a join request and then reloads the
 * list. The adapter must exist before setupView, and the default city must be set before the first
 * load.
 */
package com.app.nordavex.ui.appointment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.nordavex.AppConfig;
import com.app.nordavex.R;
import com.app.nordavex.adapter.BaseListAdapter;
import com.app.nordavex.framework.BaseFragment;
import com.app.nordavex.model.AppointmentModel;
import com.app.nordavex.model.BaseArrayModel;
import com.app.nordavex.model.CityModel;
import com.app.nordavex.model.SearchConditionModel;
import com.app.nordavex.ui.main.MainActivity;
import com.app.nordavex.ui.popwindow.AboutBallTimePopwindow;
import com.app.nordavex.ui.popwindow.ScreeningPopwindow;
import com.app.nordavex.ui.popwindow.ShortcutAppointmentPopwindow;
import com.app.nordavex.ui.user.UserHomeActivity;
import com.app.nordavex.utlis.Content;
import com.app.nordavex.utlis.LoginUtlis;
import com.app.nordavex.utlis.MyToast;
import com.app.nordavex.utlis.Utlis;
import com.app.nordavex.volley.GetDataListener;
import com.app.nordavex.volley.VolleyPostData;
import com.app.nordavex.widgets.RoundImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 约球主框架
 */
public class AppointmentIndexFragment extends BaseFragment {
    /**
     * Request code for SelectAreaActivity; onActivityResult matches it to read the chosen city.
     */
    public static final int ACTION_CITY = 0x1001;
    /**
     * Sent as pageSize, and also used to work out the next page number and to detect the last
     * page.
     */
    private static final int PAGE_SIZE = 10;
    private View rootView;
    private TextView tx_city;
    private TextView about_ball;
    private TextView tx_screening;
    private ImageView memu_add;
    private PullToRefreshListView listView;
    private View lin_tx_screening;
    private View lin_about_ball;
    private View li_toplay;
    private CheckBox toplay;
    private ImageView memu;
    private AboutBallTimePopwindow mAboutBallTimePopwindow;
    /**
     * Static, so it is shared by every instance. onCreateView resets it to the default city. Its
     * code goes into both the list request and the join request.
     */
    public static CityModel mCityModel;
    private SearchConditionModel mSearchConditionModel;
    /**
     * The page the next loadData asks for. bindData also reads it: page 1 replaces the rows and
     * any other page appends them. Each caller sets it before calling refresh.
     */
    private int pageNo = 1;
    /**
     * Index of the option picked in the time popup, starting at 1. getSortCondition maps it to the
     * sort key, and it is passed back to the popup as the default selection.
     */
    private int sequenceIndex = 1;
    private AppointmentAdapter adapter;
    /**
     * Pull-down always reloads from page 1.
     */
    protected PullToRefreshBase.OnRefreshListener2<ListView> pullDownListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            pageNo = 1;
            refresh();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Page numbers are 1-based and derived from the loaded row count, assuming every
            // earlier page was full: 20 rows gives page 3. A short page has already switched
            // pull-up off in bindData. Before any page has loaded this asks for page 1.
            pageNo = adapter.getSource() == null ? 1 : adapter.getSource().size() / PAGE_SIZE + 1;
            refresh();
        }
    };
    AdapterView.OnItemClickListener myItemClickListener = new AdapterView.OnItemClickListener() {


        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The index is shifted by one, so position 0 is taken as a header row above the first
            // appointment.
            AppointmentModel mAppointmentModel = adapter.getSource().get(position - 1);
            // A row without an id opens the poster's user home instead of the detail screen. The
            // same null-id rows show the join button in getView.
            if (mAppointmentModel.id != null)
                AppointmentDetailActivity.start(getActivity(), mAppointmentModel);
            else
                UserHomeActivity.start(getActivity(), mAppointmentModel.userInfo.userId + "");
        }
    };
    View.OnClickListener myClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.memu:
                    // Toggles the menu only when the fragment is hosted by MainActivity; otherwise
                    // the tap does nothing.
                    if (getActivity() instanceof MainActivity)
                        ((MainActivity) getActivity()).toggle();
                    break;
                case R.id.tx_city:
                    Intent intent = new Intent(getActivity(), SelectAreaActivity.class);
                    // The picked city comes back through onActivityResult under ACTION_CITY.
                    startActivityForResult(intent, ACTION_CITY);
                    break;
                case R.id.memu_add:
                    ShortcutAppointmentPopwindow mShortcutAppointmentPopwindow = new ShortcutAppointmentPopwindow(getActivity());
                    mShortcutAppointmentPopwindow.showPopupWindow(memu_add);
                    break;
                case R.id.lin_tx_screening:
                    // A new screening popup is built on every tap, so its listener is attached
                    // each time.
                    ScreeningPopwindow mcreeningPopwindow = new ScreeningPopwindow(getActivity());
                    mcreeningPopwindow.setmSearchConditionListener(searchConditionListener);
                    mcreeningPopwindow.showPopupWindow(tx_screening);
                    break;
                case R.id.lin_about_ball:
                    // The time popup is created once and reused, so its listener is set only on
                    // first use.
                    if (mAboutBallTimePopwindow == null) {
                        mAboutBallTimePopwindow = new AboutBallTimePopwindow(getActivity());
                        mAboutBallTimePopwindow.setAboutBallListener(myAboutBallListener);
                    }
                    mAboutBallTimePopwindow.showPopupWindow(about_ball);
                    // Marks the current sequenceIndex as selected, with a fixed title, after
                    // showing the popup.
                    mAboutBallTimePopwindow.setDefaultIndex(sequenceIndex, "约球时间");
                    break;

                default:
                    break;
            }

        }
    };
    AboutBallTimePopwindow.AboutBallListener myAboutBallListener = new AboutBallTimePopwindow.AboutBallListener() {

        @Override
        public void onResult(int index, String title) {
            // Stores the choice for getSortCondition, updates the label and reloads from page 1.
            sequenceIndex = index;
            mAboutBallTimePopwindow.dismiss();
            about_ball.setText(title);
            pageNo = 1;
            refresh();

        }
    };
    ScreeningPopwindow.SearchConditionListener searchConditionListener = new ScreeningPopwindow.SearchConditionListener() {

        @Override
        public void resultSearch(SearchConditionModel searchConditionModel) {
            // Replaces the stored condition, so later refreshes, pulls and checkbox changes reuse
            // this one.
            mSearchConditionModel = searchConditionModel;
            pageNo = 1;
            loadData(mSearchConditionModel);
        }
    };
    /**
     * Receives what == 1 from the adapter's JoinOnclickListener, with the row's model in obj, and
     * passes it to join.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    AppointmentModel mAppointmentModel = (AppointmentModel) msg.obj;
                    join(mAppointmentModel);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_appointment_index, container, false);
        // Reset on every view creation; because the field is static, this overwrites any city
        // picked earlier.
        mCityModel = new CityModel();
        mCityModel.code = "shanghai";
        mCityModel.name = "上海";
        mCityModel.id = 0;
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setupData must run first: setupView hands the adapter to the list, and the adapter must
        // already exist.
        setupData();
        setupView(rootView);
        // Starts with an empty condition; loadData fills in cityCode and userId before sending it.
        mSearchConditionModel = new SearchConditionModel();
        loadData(mSearchConditionModel);
    }

    private void setupData() {
        adapter = new AppointmentAdapter(getActivity());
        adapter.setMyHandler(myHandler);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, and super is called only in that case.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ACTION_CITY:
                    // Reads the serialized CityModel under KEY_CITY and updates the label. The
                    // list keeps its current rows until the next refresh, which then sends the new
                    // code.
                    mCityModel = (CityModel) data.getSerializableExtra(SelectAreaActivity.KEY_CITY);
                    tx_city.setText(mCityModel.name);
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void setupView(View view) {
        tx_city = (TextView) view.findViewById(R.id.tx_city);

        about_ball = (TextView) view.findViewById(R.id.about_ball);
        tx_screening = (TextView) view.findViewById(R.id.tx_screening);
        memu_add = (ImageView) view.findViewById(R.id.memu_add);
        listView = (PullToRefreshListView) view.findViewById(R.id.listView);
        lin_tx_screening = view.findViewById(R.id.lin_tx_screening);
        lin_about_ball = view.findViewById(R.id.lin_about_ball);

        li_toplay = view.findViewById(R.id.li_toplay);
        toplay = (CheckBox) view.findViewById(R.id.toplay);
        memu = (ImageView) view.findViewById(R.id.memu);

        memu.setOnClickListener(myClickListener);
        tx_city.setOnClickListener(myClickListener);
        memu_add.setOnClickListener(myClickListener);
        lin_tx_screening.setOnClickListener(myClickListener);
        lin_about_ball.setOnClickListener(myClickListener);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(myItemClickListener);
        listView.setOnRefreshListener(pullDownListener);
        // Both pull directions start enabled; bindData switches pull-up off once a short page
        // arrives.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        // Any check change reloads page 1; loadData reads the checkbox to send isAccompany as Y or
        // N.
        toplay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                pageNo = 1;
                refresh();
            }
        });
    }

    /**
     * Builds the body from sortCondition, isAccompany, pageNo, pageSize and the nested condition.
     * It writes cityCode and userInfo.userId into the passed model, which therefore needs a
     * non-null userInfo.
     */
    private void loadData(SearchConditionModel searchConditionModel) {
        String url = AppConfig.SERVER_ADDRESS + Content.POST_RESERVE_LISTSUMMARY;
        Gson gson = new Gson();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sortCondition", getSortCondition());
            if (toplay.isChecked())
                jsonObject.put("isAccompany", "Y");
            else
                jsonObject.put("isAccompany", "N");
            jsonObject.put("pageNo", pageNo);
            jsonObject.put("pageSize", PAGE_SIZE);
            searchConditionModel.cityCode = mCityModel.code;
            searchConditionModel.userInfo.userId = LoginUtlis.getUserId() + "";
            // The model is serialized by Gson and parsed back into a JSONObject so it nests as an
            // object, not a string. Since the key is new, accumulate stores it as is.
            JSONObject jsonSearch = new JSONObject(gson.toJson(searchConditionModel));
            jsonObject.accumulate("searchConditon", jsonSearch);
            VolleyPostData.post(url, jsonObject, new GetDataListener() {
                @Override
                public void onSuccess(String result) {
                    // The refresh indicator is stopped on both success and error, so a failed call
                    // does not leave it spinning.
                    listView.onRefreshComplete();
                    Type type = new TypeToken<BaseArrayModel<AppointmentModel>>() {
                    }.getType();
                    BaseArrayModel<AppointmentModel> temp = new Gson()
                            .fromJson(result, type);
                    // Only the result list of the response reaches bindData.
                    bindData(temp.result);
                }

                @Override
                public void onError(int code, String message) {
                    listView.onRefreshComplete();
                }
            });
        } catch (JSONException e) {
            // A JSONException is thrown before the post, so no request is sent in that case.
            e.printStackTrace();
        }

    }

    /**
     * Maps sequenceIndex to a sort key: 0, 1 and any unknown index give playDate, 2 gives activity
     * and 3 gives usga. For example, the starting index 1 sends "playDate".
     */
    private String getSortCondition() {
        String s;
        switch (sequenceIndex) {
            case 0:
                s = "playDate";
                break;
            case 1:
                s = "playDate";
                break;
            case 2:
                s = "activity";
                break;
            case 3:
                s = "usga";
                break;
            default:
                s = "playDate";
                break;
        }
        return s;
    }

    private void bindData(List<AppointmentModel> source) {
        // Page 1 with existing rows clears the list in place, so the new page replaces the old
        // rows instead of adding to them.
        if (adapter.getSource() != null && pageNo == 1) {
            adapter.notifyDataSetInvalidated();
            adapter.getSource().clear();
        }
        // The first response list becomes the adapter's source, and later pages are appended to
        // that same list.
        if (adapter.getSource() == null) {
            adapter.setSource(source);
        } else {
            adapter.getSource().addAll(source);
        }
        adapter.notifyDataSetChanged();
        // A total that is not a multiple of PAGE_SIZE means the last page was short, so pull-up is
        // disabled. For example, 10 + 7 = 17 rows gives 17 % 10 = 7, leaving only pull-down. A
        // total of 20 rows, or 0 rows, keeps both directions.
        if (adapter.getSource().size() % PAGE_SIZE != 0)
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        else
            listView.setMode(PullToRefreshBase.Mode.BOTH);

    }

    /**
     * Reuses the current search condition; each caller sets pageNo beforehand.
     */
    private void refresh() {
        loadData(mSearchConditionModel);
    }

    /**
     * Binds each AppointmentModel to a list row. It uses the source, inflater, context and
     * imageLoadOptions from BaseListAdapter, and sends join taps to the fragment through
     * myHandler.
     */
    private class AppointmentAdapter extends BaseListAdapter<AppointmentModel> {
        private Handler myHandler;

        public AppointmentAdapter(Context context) {
            super(context);
        }

        public Handler getMyHandler() {
            return myHandler;
        }

        public void setMyHandler(Handler myHandler) {
            this.myHandler = myHandler;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled view reuses its tagged holder instead of looking up the child views
            // again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_appointment_list, parent, false);
                holder.user_ico = (RoundImageView) convertView.findViewById(R.id.user_ico);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.age = (TextView) convertView.findViewById(R.id.age);
                holder.industry = (TextView) convertView.findViewById(R.id.industry);
                holder.address = (TextView) convertView.findViewById(R.id.address);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.appointment = (Button) convertView.findViewById(R.id.appointment);
                holder.member = (ImageView) convertView.findViewById(R.id.member);
                holder.img_ico1 = (ImageView) convertView.findViewById(R.id.img_ico1);
                holder.img_ico2 = (ImageView) convertView.findViewById(R.id.img_ico2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            AppointmentModel mAppointmentModel = source.get(position);
            ImageLoader.getInstance().displayImage(mAppointmentModel.userInfo.photoImage, holder.user_ico, imageLoadOptions);
            holder.name.setText(mAppointmentModel.userInfo.nickName);

            // An empty course name shows a fixed invitation text instead.
            if (TextUtils.isEmpty(mAppointmentModel.golfcourse.name))
                holder.address.setText("约我打球去！");
            else
                holder.address.setText(mAppointmentModel.golfcourse.name);
            Utlis.setSex(holder.age, mAppointmentModel.userInfo.sex, context);
            // Rows without an id show the join button, and rows with an id show the play date
            // instead.
            if (mAppointmentModel.id == null) {
                holder.appointment.setVisibility(View.VISIBLE);
                holder.time.setVisibility(View.GONE);
            } else {
                holder.appointment.setVisibility(View.GONE);
                holder.time.setVisibility(View.VISIBLE);
                holder.time.setText(mAppointmentModel.playDate);
            }
            // Listeners are reassigned on every bind because recycled views still hold the
            // previous row's listeners.
            holder.user_ico.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserHomeActivity.start(context, mAppointmentModel.userInfo.userId + "");

                }
            });
            // Each listener captures this row's model, so a tap joins the appointment that is
            // shown now.
            holder.appointment.setOnClickListener(new JoinOnclickListener(mAppointmentModel));
            if ("Y".equalsIgnoreCase(mAppointmentModel.userInfo.isMember))
                holder.member.setVisibility(View.VISIBLE);
            else
                holder.member.setVisibility(View.GONE);
            Utlis.setJob(holder.industry, mAppointmentModel.userInfo.job);
            // Both icons are reset before the checks because a recycled view may still show the
            // previous row's icons.
            holder.img_ico1.setVisibility(View.GONE);
            holder.img_ico2.setVisibility(View.GONE);
            if ("S".equalsIgnoreCase(mAppointmentModel.userInfo.coachStatus))
                holder.img_ico1.setVisibility(View.VISIBLE);

            if ("Y".equalsIgnoreCase(mAppointmentModel.userInfo.isAccompany))
                holder.img_ico2.setVisibility(View.VISIBLE);

            return convertView;
        }

        /**
         * Turns a join tap into Message what = 1 carrying the row's model, so join runs through
         * the fragment's Handler.
         */
        class JoinOnclickListener implements View.OnClickListener {
            AppointmentModel mAppointmentModel;

            public JoinOnclickListener(AppointmentModel appointmentModel) {
                mAppointmentModel = appointmentModel;
            }

            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = mAppointmentModel;
                // myHandler is set by setupData to the fragment's handler.
                myHandler.sendMessage(msg);
            }
        }

        private class ViewHolder {
            private RoundImageView user_ico;
            private TextView name;
            private TextView age;
            private TextView industry;
            private TextView address;
            private TextView time;
            private Button appointment;
            private ImageView member;
            private ImageView img_ico1;
            private ImageView img_ico2;

        }


    }

    /**
     * Posts the current user, the row owner as joinedUserId, and the static city code. The loading
     * dialog opens before the post and closes on both success and error. Success reloads the list
     * and shows a confirmation toast.
     */
    private void join(AppointmentModel mAppointmentModel) {
        try {
            showLoadingDailog();
            String url = AppConfig.SERVER_ADDRESS + Content.POST_RESERVE_PUBLISHNOW;
            JSONObject json = new JSONObject();
            json.put("userId", LoginUtlis.getUserId());
            json.put("joinedUserId", mAppointmentModel.userInfo.userId);
            json.put("cityCode", mCityModel.code);
            VolleyPostData.post(url, json, new GetDataListener() {
                @Override
                public void onSuccess(String result) {
                    hideLoadingDailog();
                    refresh();
                    MyToast.show("约球请求已发出，请在约球列表查看");

                }

                @Override
                public void onError(int code, String message) {
                    hideLoadingDailog();
                }
            });

        } catch (Exception e) {
        }

    }
}
