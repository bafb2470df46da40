package com.app.nordavex.interfaces;

/**
 * 上传头像的回调
 */
public interface UpdateHeadCallback {

    /**
     * 上传头像成功
     */
    void updateHeadSuccess(String filePath) ;

    /**
     * 上传头像失败
     */
    void updateHeadFail(String messge);

}
