/*
 * Shows the details of one golf course passed in the starting Intent, then loads the first page of
 * its user comments into a list. start puts a GolfDetailModel in as an extra. onCreate finds the
 * views, reads the extra back, fills the text fields with bindData and requests comments by the
 * course's detail id. The comment response is parsed with Gson, and showBody swaps it into the
 * adapter. Without the extra, the views stay unfilled and no request is sent.
 */
package com.app.nordavex.ui.court;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.nordavex.AppConfig;
import com.app.nordavex.R;
import com.app.nordavex.adapter.BaseListAdapter;
import com.app.nordavex.framework.BaseActivity;
import com.app.nordavex.model.BaseArrayModel;
import com.app.nordavex.model.GolfCommentModel;
import com.app.nordavex.model.GolfDetailModel;
import com.app.nordavex.utlis.Content;
import com.app.nordavex.utlis.MyToast;
import com.app.nordavex.volley.GetDataListener;
import com.app.nordavex.volley.VolleyGetData;
import com.app.nordavex.widgets.RatingBarView;
import com.app.nordavex.widgets.RoundImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.List;

public class GolfDescriptionActivity extends BaseActivity
{
    /**
     * Extra key that start and onCreate share for the course model.
     */
    public static final String KEY_GOLF_INFO = "golfInfo";

    /**
     * Course passed in by start; it is null when the activity starts without that extra.
     */
    private GolfDetailModel mGolfDetailModel;


    private TextView court, time, price, memo, court_data, designers, fairway_length, grass_court, address, tel;

    private PullToRefreshListView listView;

    private CommentAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_golf_description);
        // setupView must run first because bindData and showBody write into the fields it assigns.
        setupView();
        mGolfDetailModel = (GolfDetailModel) getIntent().getSerializableExtra(KEY_GOLF_INFO);

        if (mGolfDetailModel != null)
        {
            bindData(mGolfDetailModel);
            // Comments are requested by the id inside detail, not by anything on the outer model.
            loadGolfComment(mGolfDetailModel.detail.id);
        }
        setTitle("球场详情");
    }

    /**
     * Puts the model into the Intent, and onCreate reads it back with getSerializableExtra and a
     * cast.
     */
    public static void start(Context context, GolfDetailModel mGolfDetailModel)
    {
        Intent intent = new Intent();
        intent.putExtra(KEY_GOLF_INFO, mGolfDetailModel);
        intent.setClass(context, GolfDescriptionActivity.class);
        context.startActivity(intent);
    }

    private void setupView()
    {
        court = (TextView) findViewById(R.id.court);
        time = (TextView) findViewById(R.id.time);
        price = (TextView) findViewById(R.id.price);
        memo = (TextView) findViewById(R.id.memo);
        court_data = (TextView) findViewById(R.id.court_data);
        designers = (TextView) findViewById(R.id.designers);
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        fairway_length = (TextView) findViewById(R.id.fairway_length);
        grass_court = (TextView) findViewById(R.id.grass_court);
        address = (TextView) findViewById(R.id.address);
        tel = (TextView) findViewById(R.id.tel);
        adapter = new CommentAdapter(this);
        // The adapter has no list until the comment request succeeds.
        listView.setAdapter(adapter);

    }

    private void bindData(GolfDetailModel golfDetailModel)
    {
        // Any exception, such as a null detail, stops binding at that field and is swallowed,
        // which leaves the later views unfilled.
        try
        {
            court.setText(golfDetailModel.detail.type);
            time.setText(golfDetailModel.detail.since);
            price.setText(golfDetailModel.detail.area);
            // Concatenation turns each value into text, whatever its type, so setText takes the
            // CharSequence overload instead of treating an int as a resource id.
            memo.setText(golfDetailModel.detail.greenGrass + "");
            court_data.setText(golfDetailModel.detail.type);
            designers.setText(golfDetailModel.detail.designers + "");
            fairway_length.setText(golfDetailModel.detail.fairwayLength + "");
            grass_court.setText(golfDetailModel.detail.fairwayGrass + "");
            // Address and phone are shown after fixed labels.
            address.setText("联系地址: " + golfDetailModel.detail.address);
            tel.setText("联系电话: " + golfDetailModel.detail.telphone);
        } catch (Exception e)
        {

        }
    }


    private void loadGolfComment(int golfId)
    {
        // Only the first page of up to 20 comments is requested; for course id 7 the query is
        // ?golfcourseId=7&pageNo=1&pageSize=20.
        String url = AppConfig.SERVER_ADDRESS + Content.GET_GOLFCOURSE_COMMENT_LIST + "?golfcourseId=" + golfId + "&pageNo=1&pageSize=20";
        VolleyGetData.get(url, new GetDataListener()
        {

            @Override
            public void onSuccess(String result)
            {
                Type type = new TypeToken<BaseArrayModel<GolfCommentModel>>()
                {
                }.getType();

                BaseArrayModel<GolfCommentModel> temp = new Gson().fromJson(result, type);
                showBody(temp.result);
            }

            @Override
            public void onError(int code, String message)
            {
                // On failure the server message is shown as a toast, and the list stays as it was.
                MyToast.show(message);
            }
        });
    }



    private void showBody(List<GolfCommentModel> source)
    {
        // The old list is emptied before setSource installs the new one.
        if (adapter.getSource() != null)
        {
            adapter.getSource().clear();
        }
        adapter.setSource(source);
        // Stops any refresh indicator on the list before the data change is announced.
        listView.onRefreshComplete();
        adapter.notifyDataSetChanged();
    }

    /**
     * Read-only comment rows that show the comment text, a round user avatar and a star score.
     */
    private class CommentAdapter extends BaseListAdapter<GolfCommentModel>
    {

        public CommentAdapter(Context context)
        {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder = null;
            // The ViewHolder is kept in the row tag, so recycled rows skip the view lookups.
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_golf_comment, parent, false);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.ico = (RoundImageView) convertView.findViewById(R.id.ico);
                holder.ratingBarView = (RatingBarView) convertView.findViewById(R.id.rb_teacher_player);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            GolfCommentModel golfCommentModel = source.get(position);

            holder.title.setText(golfCommentModel.comment);
            ImageLoader.getInstance().displayImage(golfCommentModel.userImage, holder.ico, imageLoadOptions);
            holder.ratingBarView.setStar(golfCommentModel.score);
            // Set on every bind so the stars show the score without responding to taps.
            holder.ratingBarView.setClickable(false);
            return convertView;
        }

        private class ViewHolder
        {
            private RoundImageView ico;
            private TextView title;

            private RatingBarView ratingBarView;
        }
    }

    View.OnClickListener myClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                default:
                    break;
            }
        }
    };

}
