package com.norrovex.adbase.helper;

import android.content.Context;

import java.util.HashMap;

/**
 * 辅助类（伴生SDK）接口，辅助类可处理：日志收集、打点回调等附属功能
 */
public interface IADLogHelper {

    /**
     * 初始化SDK
     *
     * @param context   应用上下文
     * @param extraData 调用者初始化所提供的数据
     */
    void initSDK(Context context, HashMap<String, String> extraData);

    /**
     * 添加数据打点日志
     */
    void starryLog(String logName, String appId, HashMap<String, String> logData
            , OnPrintLogListener listener);

    /**
     * 提交数据
     *
     * @param data 键值对
     */
    void submitTask(HashMap<String, String> data);

    /**
     * 添加想要上报的参数
     *
     * @param extraData 键值对
     */
    void addExtraData(HashMap<String, String> extraData);

    /**
     * 添加用户信息
     *
     * @param userInfo 键值对
     */
    void appendUserInfo(HashMap<String, String> userInfo);
}
