/*
 * Single-method callback through which every request outcome arrives as ResultParams.
 */
package com.norrovex.socialcore.callback;

import com.norrovex.socialcore.model.ResultParams;

/**
 * @description: 操作回调
 */
public interface ResultListener {

    void onResult(ResultParams params);
}
