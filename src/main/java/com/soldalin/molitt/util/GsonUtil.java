/*
 * Parses JSON into the given class using a new Gson for each call. Empty input or any parse error
 * yields null, and the listener runs only when the parse gives a non-null result.
 */
package com.soldalin.molitt.util;

import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * Desc: gson解析
 */
public class GsonUtil {

    public static <T> T getData(String json, Class<T> clazz, OnDataListener<T> listener){
        try{
            if(TextUtils.isEmpty(json)) return null;
            T data = new Gson().fromJson(json, clazz);
            if(data != null && listener != null){
                listener.dataSuccess(data);
            }
            return data;
        }catch (Exception e){

        }
        return null;
    }

    public interface OnDataListener<T>{
        void dataSuccess(T data);
    }
}
