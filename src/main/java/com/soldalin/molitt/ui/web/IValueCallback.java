/*
 * Single-method callback that hands one value of type T back.
 */
package com.soldalin.molitt.ui.web;

/**
 * 用于文件选择处理后的回调方法
 */
public interface IValueCallback<T> {
    void onReceiveValue(T t);
}
