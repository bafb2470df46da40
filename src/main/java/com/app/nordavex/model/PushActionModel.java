/*
 * Push action fields: a message type, a course id and an order id.
 */
package com.app.nordavex.model;

import java.io.Serializable;

public class PushActionModel implements Serializable {

    public String msgType;//消息类型
    public String golfcourseId;
    public String orderId;
}
