/*
 * Generic response envelope with read-only code and message fields and a payload typed by T.
 * Nothing in this class sets the fields.
 */
package com.android.live.model.bean;

/**
 * 接口返回的统一结构：code为0表示成功，msg为提示，data为数据
 */
public class BaseModel<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
