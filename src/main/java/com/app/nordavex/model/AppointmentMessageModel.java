/*
 * Serializable record linking a user and a joined user by id and name, with description and status
 * text.
 */
package com.app.nordavex.model;

import java.io.Serializable;

public class AppointmentMessageModel implements Serializable {
    private static final long serialVersionUID = 1L;
    public int id;
    public int userId;
    public String userName;
    public int joinedUserId;
    public String joinedUserName;
    public String desc;
    public String status;
}
