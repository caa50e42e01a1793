/*
 * Result passed to ResultListener, built by chaining setters that return this. create starts with
 * errCode ERR_FAIL and an empty msg, so a success must set ERR_OK explicitly. The data map is
 * created only by the first putData, so getMap returns null until then.
 */
package com.norrovex.socialcore.model;

import java.util.HashMap;

/**
 * @description: 操作回调参数
 */
public class ResultParams {
    private int errCode;
    private String msg = "";
    private HashMap<String, Object> map;

    private ResultParams() {

    }

    private ResultParams(int errCode) {
        this.errCode = errCode;
    }

    public static ResultParams create() {
        return new ResultParams(ReturnCode.ERR_FAIL);
    }

    public ResultParams setErrCode(int errCode) {
        this.errCode = errCode;
        return this;
    }

    public ResultParams setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    /**
     * A repeated key replaces the earlier value, as HashMap.put does.
     */
    public ResultParams putData(String key, Object value) {
        if (null == map) {
            map = new HashMap<>();
        }
        map.put(key, value);
        return this;
    }

    public HashMap<String, Object> getMap() {
        return map;
    }

    public int getErrCode() {

        return errCode;
    }

    public String getMsg() {
        return msg;
    }

    public interface ReturnCode {
        int ERR_OK = 100;
        int ERR_CANCEL = -101;
        int ERR_FAIL = -102;
    }
}
