/*
 * Response wrapper with a success flag, error code and message, and one result of type T, which is
 * null until set.
 */
package com.app.nordavex.model;

import java.io.Serializable;

public class BaseModel<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean success;
    public String errorCode;
    public String errorMsg;
    public T result;

    public BaseModel() {
        super();
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
