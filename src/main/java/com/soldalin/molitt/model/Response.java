package com.soldalin.molitt.model;

/**
 * The server's answer: code 1 is success, msg is shown to the user, data carries the payload.
 */
public class Response<T> {

    public int code;
    public String msg;
    /**
     * Gson can fill data only when given the full generic type of T.
     */
    public T data;

    public Response(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }
}
