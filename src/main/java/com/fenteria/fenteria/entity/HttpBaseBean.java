package com.fenteria.fenteria.entity;

/**
 * The frame of every platform server reply: code 0 is success, msg tells why otherwise.
 */
public class HttpBaseBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
