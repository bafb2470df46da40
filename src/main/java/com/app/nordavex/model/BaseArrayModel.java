/*
 * Response wrapper with a success flag, error code and message, and a result list of T.
 */
package com.app.nordavex.model;

import java.io.Serializable;
import java.util.List;

public class BaseArrayModel<T> implements Serializable {
    private static final long serialVersionUID = 1L;
    public boolean success;
    public String errorCode;
    public String errorMsg;
    public List<T> result;
}
