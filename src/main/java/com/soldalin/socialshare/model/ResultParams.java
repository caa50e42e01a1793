/*
 * Holds the token, id and error text of an operation's result. Each setter returns this, so calls
 * chain as in new ResultParams().setToken(t).setId(i), and unset fields read back as null.
 */
package com.soldalin.socialshare.model;

public class ResultParams {
    String token;
    String id;

    String errorString;

    public String getErrorString() {
        return errorString;
    }

    public ResultParams setErrorString(String errorString) {
        this.errorString = errorString;
        return this;
    }

    public ResultParams setToken(String token) {
        this.token = token;
        return this;
    }

    public ResultParams setId(String id) {
        this.id = id;
        return this;
    }

    public String getToken() {
        return token;
    }

    public String getId() {
        return id;
    }
}
