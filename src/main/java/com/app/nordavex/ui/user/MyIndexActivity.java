/*
 * Shows the signed-in user's profile and lets them change their birthday, job and avatar. onCreate
 * starts a GET whose JSON is parsed by Gson into BaseModel<UserModel> and bound to the labels.
 * Edits are sent by POST. On success an edit sends a refresh broadcast, which this activity's own
 * MyReceiver catches and answers by calling loaddata again. On error an edit reloads directly, so
 * the labels follow what the server holds. The receiver is registered at the end of onCreate and
 * unregistered in onDestroy.
 */
package com.app.nordavex.ui.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.nordavex.AppConfig;
import com.app.nordavex.BroadcastContent;
import com.app.nordavex.R;
import com.app.nordavex.framework.BaseActivity;
import com.app.nordavex.interfaces.UpdateHeadCallback;
import com.app.nordavex.model.BaseModel;
import com.app.nordavex.model.InterestModel;
import com.app.nordavex.model.JobModel;
import com.app.nordavex.model.UserModel;
import com.app.nordavex.ui.SelectHeadActivity;
import com.app.nordavex.ui.popwindow.DateSelectedDialog;
import com.app.nordavex.utlis.BitmapUtlis;
import com.app.nordavex.utlis.Content;
import com.app.nordavex.utlis.LoginUtlis;
import com.app.nordavex.utlis.MyToast;
import com.app.nordavex.utlis.Utlis;
import com.app.nordavex.volley.GetDataListener;
import com.app.nordavex.volley.VolleyGetData;
import com.app.nordavex.volley.VolleyPostData;
import com.app.nordavex.widgets.RoundImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.reflect.Type;
import java.util.HashMap;

public class MyIndexActivity extends BaseActivity implements UpdateHeadCallback {
    /**
     * Extra key under which both start overloads put the user id.
     */
    private static final String KEY_USER_ID = "userid";
    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to tell the job
     * picker's result from the interest picker's.
     */
    public static final int ACTION_JOB = 0x1001;
    public static final int ACTION_INTEREST = 0x1002;

    protected View back;
    private TextView nickname;
    private TextView sex;
    private TextView age;
    private TextView tel;
    private TextView job;
    private TextView interest;
    private TextView membership_certification;
    private View lin_age;
    private View lin_job;
    private View lin_interest;
    /**
     * Avatar decoded from the file chosen in SelectHeadActivity; uploadUserHeader reads this field
     * and sends it as Base64.
     */
    private Bitmap headerBitmap;
    private RoundImageView user_header;

    /**
     * Profile from the most recent successful load; replaced on every reload.
     */
    private UserModel mUserModel;
    private DateSelectedDialog dateSelectedDialog;
    /**
     * Birthday string from the date dialog; while it is null, updateUserInfo leaves birthDay out
     * of the request.
     */
    private String myBirthDay;
    protected DisplayImageOptions imageLoadOptions = null;
    /**
     * Job picked in UpdateJobActivity; while it is null, updateUserInfo sends no jobId.
     */
    private JobModel jobModel;
    private InterestModel interestModel;
    private MyReceiver receiver = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_index);

        setupData();

        // Views must be found before loaddata runs, because its success callback writes straight
        // into these TextViews.
        setupView();

        loaddata(LoginUtlis.getUserId() + "");

        setTitle("基本信息");

        // Broadcasts sent by this activity's own updates come back through this receiver and
        // trigger a reload.
        registerMyReceiver();
    }

    private void setupData() {
        // Avatar display options: cached in memory and on disk, with the logo placeholder for an
        // empty or failed URI. RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4.
        imageLoadOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageForEmptyUri(R.drawable.ic_logo_place)
                .showImageOnFail(R.drawable.ic_logo_place)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    private void setupView() {
        back = findViewById(R.id.back);
        nickname = (TextView) findViewById(R.id.nickname);
        tel = (TextView) findViewById(R.id.tel);
        sex = (TextView) findViewById(R.id.sex);
        age = (TextView) findViewById(R.id.age);
        job = (TextView) findViewById(R.id.job);
        lin_job = findViewById(R.id.lin_job);
        lin_age = findViewById(R.id.lin_age);
        lin_interest = findViewById(R.id.lin_interest);
        interest = (TextView) findViewById(R.id.interest);
        membership_certification = (TextView) findViewById(R.id.membership_certification);
        user_header = (RoundImageView) findViewById(R.id.user_header);

        // All six clickable views share one listener, which dispatches on the view id.
        back.setOnClickListener(myClickListener);
        lin_job.setOnClickListener(myClickListener);
        lin_interest.setOnClickListener(myClickListener);
        user_header.setOnClickListener(myClickListener);
        membership_certification.setOnClickListener(myClickListener);
        lin_age.setOnClickListener(myClickListener);
    }

    private void registerMyReceiver(){
        receiver = new MyReceiver();
        IntentFilter myfilter=new IntentFilter();
        myfilter.addAction(BroadcastContent.BROADCAST_REFRESH_USER_DATA);
        registerReceiver(receiver, myfilter);
    }

    @Override
    public void onDestroy() {
        // Android throws IllegalArgumentException when unregistering a receiver that was never
        // registered, so null is checked first.
        if(receiver!=null)
            unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Opens the screen with the logged-in user's id, taken from LoginUtlis.getUserId(), under
     * KEY_USER_ID.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.putExtra(KEY_USER_ID, LoginUtlis.getUserId());
        intent.setClass(context, MyIndexActivity.class);
        context.startActivity(intent);
    }

    /**
     * 根据用户id
     *
     * @param context
     * @param userId
     */
    public static void start(Context context, String userId) {
        // Same as start(Context), but the caller supplies the id string.
        Intent intent = new Intent();
        intent.putExtra(KEY_USER_ID, userId);
        intent.setClass(context, MyIndexActivity.class);
        context.startActivity(intent);
    }

    /**
     * 从后台加载数据
     *
     * @param userId
     */
    private void loaddata(String userId) {
        // The dialog is hidden on both the success and the error path; a null result is sent to
        // onError so the dialog still closes.
        showLoadingDailog();

        // For example, userId 42 gives SERVER_ADDRESS + GET_USER_INFO + "?userId=42".
        String url = AppConfig.SERVER_ADDRESS + Content.GET_USER_INFO + "?userId=" + userId;
        VolleyGetData.get(url, new GetDataListener() {
            @Override
            public void onSuccess(String result) {
                // The anonymous TypeToken subclass keeps the generic type BaseModel<UserModel>,
                // which erasure would otherwise lose, so Gson can fill the typed result field.
                Type type = new TypeToken<BaseModel<UserModel>>() {
                }.getType();
                BaseModel<UserModel> temp = new Gson().fromJson(result, type);
                mUserModel = temp.result;
                // A response that parses but has no result counts as a format error; the raw
                // response text becomes the toast.
                if (mUserModel == null) {
                    onError(GetDataListener.ERROR_FORMAT, result);
                    return;
                }
                bindData(mUserModel);
                hideLoadingDailog();
            }

            @Override
            public void onError(int e, String result) {
                MyToast.show(result);
                hideLoadingDailog();
            }
        }, false);
    }

    /**
     * 更新生日和职业
     */
    private void updateUserInfo() {
        // userId is always sent; the other fields only once they are set. For example, after only
        // a date is picked, the map holds userId and birthDay.
        String url = AppConfig.SERVER_ADDRESS + Content.POST_USER_UPDATE_BASE_INFO;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", LoginUtlis.getUserId()+"");
        if(myBirthDay!=null){
            map.put("birthDay", myBirthDay);
        }
        if(jobModel!=null){
            map.put("jobId", jobModel.id+"");
        }
        VolleyPostData.post(url, map, new GetDataListener() {
            @Override
            public void onSuccess(String result) {
                // The labels are not updated here; MyReceiver gets this broadcast and reloads, so
                // the screen shows what the server stored.
                Intent intent = new Intent(BroadcastContent.BROADCAST_REFRESH_USER_DATA);
                MyIndexActivity.this.sendBroadcast(intent);
            }
            @Override
            public void onError(int e, String result) {
                // Shows the error and reloads, so the labels show what the server has stored.
                MyToast.show(result);
                loaddata(LoginUtlis.getUserId() + "");
            }
        });
    }

    /*
   *触发的逻辑操作
   */
    View.OnClickListener myClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.user_header: {
                    // The callback must be registered before the selector opens, so that
                    // updateHeadSuccess receives the chosen image path.
                    SelectHeadActivity.setUpdateHeadCallback(MyIndexActivity.this);
                    SelectHeadActivity.start(MyIndexActivity.this);
                    break;
                }
                case R.id.membership_certification:{
                    MembershipCertificationActivity.start(MyIndexActivity.this);
                    break;
                }
                case R.id.lin_age: {
                    // A new dialog is made on each click; the field keeps the latest one so the
                    // listener can dismiss it.
                    dateSelectedDialog = new DateSelectedDialog(MyIndexActivity.this);
                    dateSelectedDialog.setOnDateSelectedListener(myOnDateSelectedListener);
                    dateSelectedDialog.show();
                    break;
                }
                case R.id.lin_job: {
                    Intent intent = new Intent(MyIndexActivity.this, UpdateJobActivity.class);
                    startActivityForResult(intent, ACTION_JOB);
                    break;
                }
                case R.id.lin_interest: {
                    Intent intentInterest = new Intent(MyIndexActivity.this, UpdateInterestActivity.class);
                    startActivityForResult(intentInterest, ACTION_INTEREST);
                    break;
                }
                case R.id.back:
                    onBackPressed();
                    break;
                default:
                    break;
            }
        }
    };

    DateSelectedDialog.OnDateSelectedListener myOnDateSelectedListener = new DateSelectedDialog.OnDateSelectedListener() {
        @Override
        public void result(String date) {
            // Stored before updateUserInfo so the request includes it; the field persists, so
            // later job updates send the same birthday again.
            myBirthDay = date;
            dateSelectedDialog.dismiss();
            updateUserInfo();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as the user backing out, is ignored entirely,
        // including the super call.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ACTION_JOB:
                    // The picker returns a Serializable under "data". The label changes before the
                    // server confirms; if the post fails, the reload in onError puts back the
                    // stored job.
                    jobModel = (JobModel) data.getSerializableExtra("data");
                    job.setText(jobModel.name);
                    updateUserInfo();
                    break;
                case ACTION_INTEREST:
                    interestModel = (InterestModel) data.getSerializableExtra("data");
                    interest.setText(interestModel.name);
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    /*
     *绑定数据
     */
    private void bindData(UserModel mUserModel) {
        // baseInfo must be non-null here. Only the interest list is checked, and only its first
        // entry is shown.
        nickname.setText(mUserModel.nikeName);
        age.setText(mUserModel.baseInfo.age);
        tel.setText(mUserModel.baseInfo.mobile);
        // The raw sex value goes through Utlis.parseSex before it is shown.
        sex.setText(Utlis.parseSex(mUserModel.baseInfo.sex));
        job.setText(mUserModel.baseInfo.jobName);
        if (mUserModel.interest != null && mUserModel.interest.size() > 0)
            interest.setText(mUserModel.interest.get(0).interest);
        // Loads the server photo URL with the placeholder options built in setupData.
        ImageLoader.getInstance().displayImage(mUserModel.baseInfo.photo, user_header, imageLoadOptions);
    }

    @Override
    public void updateHeadSuccess(String imageUrl) {
        ImageLoader.getInstance().loadImage("file://" + imageUrl , new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                showLoadingDailog();
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                hideLoadingDailog();
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // Kept in a field because uploadUserHeader reads it from there rather than taking
                // a parameter.
                headerBitmap = bitmap;
                user_header.setImageBitmap(headerBitmap);
                uploadUserHeader();
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                hideLoadingDailog();
            }
        });
    }

    @Override
    public void updateHeadFail(String err) {

    }

    private void uploadUserHeader() {
        String url = AppConfig.SERVER_ADDRESS + Content.POST_USER_UPDATEUSERPHOTO;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", LoginUtlis.getUserId() + "");

        // Without a bitmap, the post carries only userId.
        if (headerBitmap != null)
            map.put("photoImage", BitmapUtlis.bitmapToBase64(headerBitmap));

        VolleyPostData.post(url, map, new GetDataListener() {
            @Override
            public void onSuccess(String result) {
                // The refresh broadcast makes MyReceiver reload, so the labels and photo are
                // fetched again from the server after the upload.
                Intent intent = new Intent(BroadcastContent.BROADCAST_REFRESH_USER_DATA);
                MyIndexActivity.this.sendBroadcast(intent);
                MyToast.show("上传成功");
                hideLoadingDailog();
            }

            @Override
            public void onError(int e, String result) {
                // The reload puts back the photo the server still holds in place of the one shown
                // locally.
                hideLoadingDailog();
                MyToast.show(result);
                loaddata(LoginUtlis.getUserId() + "");
            }
        });
    }
    /**
     * An inner class so that it can call the activity's loaddata; broadcasts with any other action
     * are ignored.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BroadcastContent.BROADCAST_REFRESH_USER_DATA)) {
                loaddata(LoginUtlis.getUserId() + "");
            }
        }
    }
}
