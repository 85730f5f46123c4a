/*
 * Generic envelope holding a reply's status code, message and typed payload. SUCCESS holds the
 * code value 200.
 */
package com.lorbedor.base.http;

/**
 * The IM server's answer: {"code":…, "msg":…, "data":…}.
 */
public class HttpData<T> {
    public static final int SUCCESS = 200;

    public int code;
    public String msg;
    public T data;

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
