package com.soldalin.molitt.network.exception;

import com.soldalin.molitt.model.Response;

/**
 * A failed request: the server's code and message, or a local code (-1, -90000, -90001).
 */
public class ErrorThrowable extends Exception {

    public int code;
    public String msg;

    public ErrorThrowable(int code, String msg) {
        // Passing msg to super makes getMessage return the same text.
        super(msg);
        this.code = code;
        this.msg = msg;
    }

    /**
     * Only code and msg of the response are used; data is dropped.
     */
    public ErrorThrowable(Response response) {
        this(response.code, response.msg);
    }
}
