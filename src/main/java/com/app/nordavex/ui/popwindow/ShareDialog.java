/*
 * Bottom-sheet dialog that shares a ShareModel to WeChat chat or WeChat Moments through the Umeng
 * social SDK. The constructor sets the layout, wires one click listener to the icon and label of
 * each target, and registers two WeChat handlers, one of them flagged for Moments. A tap builds
 * the matching share content from the current ShareModel, sets it on the shared UMSocialService
 * and posts it. The dialog closes on a 200 result or on cancel. setShareModel must be called
 * before any share target is tapped.
 */
package com.app.nordavex.ui.popwindow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.nordavex.R;
import com.app.nordavex.model.ShareModel;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class ShareDialog extends Dialog {

    private Button confirm, cancel;
    private String selectDate = "";
    /**
     * Applied as the window height in show() only when positive; at 0, the height from the theme
     * and layout stays.
     */
    private int mHeight;
    private ImageView share_weixin, share_weixin_circle;
    private TextView tx_weixin, tx_weixin_circle;
    private UMSocialService mController;
    private ShareModel mShareModel;

    protected ShareDialog(Context context, int theme) {
        super(context, theme);
        // Assigned before setupView, because initShare passes this field to the WeChat handlers.
        this.context = context;
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_share);
        setupView();
    }

    public ShareModel getmShareModel() {
        return mShareModel;
    }

    public void setShareModel(ShareModel mShareModel) {
        this.mShareModel = mShareModel;
    }

    public ShareDialog(Activity activity) {

        // Delegates to the protected constructor with the DialogPanel theme.
        this(activity, R.style.DialogPanel);
    }


    private void setupView() {

        confirm = (Button) findViewById(R.id.confirm);
        cancel = (Button) findViewById(R.id.cancel);
        share_weixin = (ImageView) findViewById(R.id.share_weixin);
        share_weixin_circle = (ImageView) findViewById(R.id.share_weixin_circle);
        tx_weixin = (TextView) findViewById(R.id.tx_weixin);
        tx_weixin_circle = (TextView) findViewById(R.id.tx_weixin_circle);

        confirm.setOnClickListener(myClickListener);
        cancel.setOnClickListener(myClickListener);
        share_weixin.setOnClickListener(myClickListener);
        share_weixin_circle.setOnClickListener(myClickListener);
        tx_weixin.setOnClickListener(myClickListener);
        tx_weixin_circle.setOnClickListener(myClickListener);
        initShare();
    }

    private void initShare() {
        //设置分享到微信
        String appID = "YOUR_WEIXIN_APP_ID";
        String appSecret = "YOUR_WEIXIN_APP_SECRET";

        // The first handler serves chat sharing, and the second, marked with setToCircle, serves
        // Moments. Both are added to the SDK so that postShare can target WEIXIN and
        // WEIXIN_CIRCLE.
        UMWXHandler wxHandler = new UMWXHandler(context, appID, appSecret);
        wxHandler.addToSocialSDK();

        // 支持微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(context, appID, appSecret);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

        // One controller instance serves both targets, and each share sets its own media on it
        // right before posting.
        mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    }

    View.OnClickListener myClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The icon and the label of a target share one case, so tapping either starts the
                // same share.
                case R.id.tx_weixin:
                case R.id.share_weixin: {
                    shareWeixin(getShareModel(mShareModel));
                    break;
                }
                case R.id.tx_weixin_circle:
                case R.id.share_weixin_circle: {
                    shareWeixinCircle(getCircleShareModel(mShareModel));
                    break;
                }
                case R.id.cancel:{
                    dismiss();
                    break;
                }
            }
        }
    };

    /**
     * Reads content, title and url straight from the model, so a null mShareModel fails here. An
     * image is attached only when its string is non-empty.
     */
    private WeiXinShareContent getShareModel(ShareModel share) {
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(share.content);
        weixinContent.setTitle(share.title);
        weixinContent.setTargetUrl(share.url);
        if (!TextUtils.isEmpty(share.image)) {
            UMImage img = new UMImage(getContext(), share.image);
            weixinContent.setShareImage(img);
        }
        return weixinContent;
    }

    private CircleShareContent getCircleShareModel(ShareModel share) {
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(share.content);

        circleMedia.setTitle(share.title);
        circleMedia.setTargetUrl(share.url);
        if (!TextUtils.isEmpty(share.image)) {
            UMImage img = new UMImage(getContext(), share.image);
            circleMedia.setShareImage(img);
        }
        return circleMedia;
    }

    private void shareWeixin(WeiXinShareContent weixinContent) {
        // The media is set on the shared controller first and then posted; since both targets use
        // the same controller, each post sets its own media beforehand.
        mController.setShareMedia(weixinContent);
        mController.postShare(getContext(), SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                // Only a 200 code closes the dialog; any other result leaves it open for another
                // try or for cancel.
                if(eCode == 200){
                    dismiss();
                }
            }
        });
    }

    private void shareWeixinCircle(CircleShareContent weixinContent) {
        mController.setShareMedia(weixinContent);
        mController.postShare(getContext(), SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                // Same rule as chat: a code other than 200 keeps the dialog open.
                if(eCode == 200){
                    dismiss();
                }
            }
        });
    }

    private Context context;

    @Override
    public void show() {
        // Window settings are applied before super.show(), so the dialog opens at the bottom, at
        // full screen width, with the panel animation.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.DialogPanelAnimation);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Takes the width from the system-wide display metrics rather than from the dialog's
            // context.
            lp.width = Resources.getSystem().getDisplayMetrics().widthPixels;
            if (mHeight > 0) {
                lp.height = mHeight;
            }

            window.setAttributes(lp);
        }
        super.show();
    }


}
