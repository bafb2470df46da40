/*
 * Shared broadcast action names; senders and receivers must use the same constant.
 */
package com.app.nordavex;

public interface BroadcastContent {

    // 如果修改用户信息
    String BROADCAST_REFRESH_USER_DATA = "broadcast。refresh.user.data";
}
