/*
 * Shows a home screen with an auto-cycling banner carousel above a pull-to-refresh list of golf
 * courses that can be filtered by city. onCreateView inflates the layout, wires views and
 * listeners in setupView, then starts two independent GET requests: one for banners and one for
 * courses in the default "all" city. Picking a city in the popup stores it in mCityModel and
 * reloads the list, and a pull-to-refresh repeats the request for that same city. Each response is
 * parsed with Gson into a BaseArrayModel, and its result list goes to loadHeader or showBody.
 * Tapping a row opens the course detail screen by the course id.
 */
package com.app.nordavex.ui.book;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.nordavex.AppConfig;
import com.app.nordavex.R;
import com.app.nordavex.adapter.BaseListAdapter;
import com.app.nordavex.adapter.ImageAdapter;
import com.app.nordavex.framework.BaseFragment;
import com.app.nordavex.model.BannerModel;
import com.app.nordavex.model.BaseArrayModel;
import com.app.nordavex.model.GolfModel;
import com.app.nordavex.model.StadiumArea;
import com.app.nordavex.ui.court.GolfDetailActivity;
import com.app.nordavex.ui.main.MainActivity;
import com.app.nordavex.ui.popwindow.SelectAreaPopwindow;
import com.app.nordavex.utlis.Content;
import com.app.nordavex.utlis.MyToast;
import com.app.nordavex.volley.GetDataListener;
import com.app.nordavex.volley.VolleyGetData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.List;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

public class BookListFragment extends BaseFragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_book_list, container, false);
        // Views and listeners must be bound before the loads start, because the load callbacks
        // write into viewFlow, listView and adapter.
        setupView(view);
        loadBanner();
        loadcourt("all");
        return view;
    }

    /**
     * Carousel and its dot indicator, filled only when the banner request succeeds.
     */
    private ViewFlow viewFlow;
    private CircleFlowIndicator indic;

    private PullToRefreshListView listView;

    private ImageAdapter imageAdapter;

    /** 球场地区 */
    private Button region;


    private ImageView memu;

    /**
     * Backs listView; showBody either adopts a first list or refills the existing one.
     */
    private BookAdapter adapter;

    /**
     * Last city picked in the popup; it stays null until the first pick, which makes refresh fall
     * back to "all".
     */
    private StadiumArea.CityModel mCityModel;

    private void setupView(View view)
    {
        viewFlow = (ViewFlow) view.findViewById(R.id.viewflow);
        indic = (CircleFlowIndicator) view.findViewById(R.id.viewflowindic);
        listView = (PullToRefreshListView) view.findViewById(R.id.listView);
        memu = (ImageView) view.findViewById(R.id.memu);
        adapter = new BookAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(mItemClickListener);
        region = (Button) view.findViewById(R.id.region);
        region.setOnClickListener(myClickListener);
        memu.setOnClickListener(myClickListener);
        listView.setOnRefreshListener(myOnRefreshListener);
    }

    /** 点击选中区域 */
    private void showCityPopwindow(View view)
    {
        // A new popup is built on every click. Its callback sets the button label, reloads courses
        // for the picked code, remembers the city for later refreshes and then closes the popup.
        final SelectAreaPopwindow mSelectAreaPopwindow = new SelectAreaPopwindow(getActivity());
        mSelectAreaPopwindow.setmCitySelectedListener(new SelectAreaPopwindow.CitySelectedListener()
        {
            @Override
            public void resultOnclickCity(StadiumArea.CityModel cityModel)
            {
                region.setText(cityModel.name);
                loadcourt(cityModel.code);
                mCityModel = cityModel;
                mSelectAreaPopwindow.dismiss();
            }
        });
        mSelectAreaPopwindow.showPopupWindow(view);
    }

    private void loadHeader(List<BannerModel> source)
    {
        // Each banner load builds a new ImageAdapter. The start selection is the banner count
        // times 1000, so 5 banners start at position 5000, a multiple of the count, and an empty
        // list starts at 0.
        imageAdapter = new ImageAdapter(getActivity());
        imageAdapter.setListSource(source);
        viewFlow.setAdapter(imageAdapter);
        viewFlow.setmSideBuffer(source.size()); // 实际图片张数
        viewFlow.setFlowIndicator(indic);
        viewFlow.setSelection(source.size() * 1000); // 设置初始位置
        viewFlow.startAutoFlowTimer(); // 启动自动播放
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Passes the change on so the carousel can lay itself out again; viewFlow is set in
        // setupView, so this relies on the view already being created.
        viewFlow.onConfigurationChanged(newConfig);
    }

    /**
     * One listener serves both the menu icon and the region button, dispatched on view id.
     */
    View.OnClickListener myClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.memu:
                    // The menu icon toggles the side menu only when the host is MainActivity; in
                    // any other activity the tap does nothing.
                    if (getActivity() instanceof MainActivity)
                    {
                        ((MainActivity) getActivity()).toggle();
                    }
                    break;
                case R.id.region:
                    showCityPopwindow(region);
                    break;
                default:
                    break;
            }
        }
    };

    /** 加载自动轮播数据 */
    private void loadBanner()
    {
        // Banners are always requested for the fixed page value HOME.
        String url = AppConfig.SERVER_ADDRESS + Content.GET_BANNER_LIST + "?page=HOME";
        VolleyGetData.get(url, new GetDataListener()
        {

            @Override
            public void onSuccess(String result)
            {
                Type type = new TypeToken<BaseArrayModel<BannerModel>>()
                {
                }.getType();

                BaseArrayModel<BannerModel> temp = new Gson().fromJson(result, type);
                loadHeader(temp.result);
            }

            @Override
            public void onError(int code, String message)
            {

            }
        });
    }

    /**
     * Row adapter for courses. inflater, source and imageLoadOptions are fields inherited from its
     * base or enclosing class.
     */
    private class BookAdapter extends BaseListAdapter<GolfModel>
    {


        public BookAdapter(Context context)
        {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder = null;
            // A recycled row reuses the ViewHolder kept in its tag, so findViewById runs only once
            // for each inflated row.
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_index_order, parent, false);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.ico = (ImageView) convertView.findViewById(R.id.ico);
                holder.address = (TextView) convertView.findViewById(R.id.address);
                holder.price = (TextView) convertView.findViewById(R.id.price);
                holder.text_description = (TextView) convertView.findViewById(R.id.text_description);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            GolfModel golfModel = source.get(position);
            holder.title.setText(golfModel.name);
            // Joins type, four spaces, the hole count and a suffix character, so type "A" with
            // cave 18 reads "A    18" followed by that character.
            holder.text_description.setText(golfModel.type + "    " + golfModel.cave + "洞");
            holder.address.setText(golfModel.address);
            // The price gets a currency-sign prefix, so a price of 300 reads "￥300".
            holder.price.setText("￥" + golfModel.price);
            ImageLoader.getInstance().displayImage(golfModel.logo, holder.ico, imageLoadOptions);
            return convertView;
        }

        private class ViewHolder
        {
            private ImageView ico;
            private TextView title, address, price, text_description;

        }

    }

    /**
     * Reloads for the city picked last, or for "all" before any pick.
     */
    private void refresh()
    {
        if (mCityModel != null)
        {
            loadcourt(mCityModel.code);
        }
        else
        {
            loadcourt("all");
        }
    }

    private void loadcourt(String cityId)
    {
        // category is fixed at 1; cityId is either "all" or a city code from the popup.
        String url = AppConfig.SERVER_ADDRESS + Content.GET_GOLFCOURSE_LIST + "?category=1&cityId=" + cityId;
        VolleyGetData.get(url, new GetDataListener()
        {

            @Override
            public void onSuccess(String result)
            {
                Type type = new TypeToken<BaseArrayModel<GolfModel>>()
                {
                }.getType();
                BaseArrayModel<GolfModel> temp = new Gson().fromJson(result, type);
                showBody(temp.result);
            }

            @Override
            public void onError(int code, String message)
            {
                // On failure the server message is shown as a toast, and the list keeps its
                // previous rows because showBody is not called.
                MyToast.show(message);
            }
        }, false);
    }

    private void showBody(List<GolfModel> source)
    {
        // When the adapter already holds a list, that list is emptied and refilled in place, so
        // the adapter keeps the same list object. The first result is adopted directly with
        // setSource.
        if (adapter.getSource() != null)
        {
            adapter.notifyDataSetInvalidated();
            adapter.getSource().clear();
            adapter.getSource().addAll(source);
        }
        else
        {
            adapter.setSource(source);
        }
        // Ends the pull-to-refresh indicator after every successful load, including the first load
        // that no pull started.
        listView.onRefreshComplete();
        adapter.notifyDataSetChanged();
    }

    AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3)
        {
            // the pull-to-refresh header takes list position 0
            GolfModel golfModel = adapter.getSource().get(pos - 1);
            GolfDetailActivity.start(getActivity(), golfModel.id);
        }
    };

    /**
     * The pull gesture on the list repeats the load for the current city.
     */
    PullToRefreshBase.OnRefreshListener myOnRefreshListener = new PullToRefreshBase.OnRefreshListener<View>()
    {

        @Override
        public void onRefresh(PullToRefreshBase<View> refreshView)
        {
            refresh();
        }
    };
}
