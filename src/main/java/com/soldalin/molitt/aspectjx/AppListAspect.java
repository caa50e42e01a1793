/*
 * Logs each woven call to Runtime.exec and flags commands that mention packages as app-list reads.
 * The callMethod pointcut matches every exec overload, and beforeMethodCall runs ahead of the
 * call, serializing each argument with Gson and checking the JSON for packages. A match logs
 * caller details at error level; otherwise all serialized arguments are logged together at debug
 * level.
 */
package com.soldalin.molitt.aspectjx;

import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;

/**
 * 监控 Runtime.exec 的调用，参数中含 packages 时视为获取设备应用列表
 */
@Aspect
public class AppListAspect {

    private static final String TAG = "Aspect-Runtime.exec";

    @Pointcut("call(* java.lang.Runtime.exec(..))")
    public void callMethod() {
        Log.e(TAG, "callMethod->Runtime.exec");
    }


    /**
     * 调用前记录参数，命中应用列表命令时再记录调用方信息
     */
    @Before("callMethod()")
    public void beforeMethodCall(JoinPoint joinPoint) {
        try {
            Object[] args = joinPoint.getArgs();
            boolean funcCheck = false;
            List<String> stringArrayList = new ArrayList<>();
            for (Object arg : args) {
                // A String argument such as pm list packages becomes a quoted JSON string and a
                // String[] becomes a JSON array, so the substring test covers both forms.
                String toJsonString = new Gson().toJson(arg);
                if (toJsonString.contains("packages")) {
                    funcCheck = true;
                    Log.e(TAG, "调用了设备应用列表 exec 的方法: " + toJsonString);
                }
                stringArrayList.add(toJsonString);
            }
            if (funcCheck) {
                if (joinPoint != null && joinPoint.getThis() != null) {
                    Log.e(TAG, "getThis->" + joinPoint.getThis().toString());
                }
                if (joinPoint != null && joinPoint.getSourceLocation() != null) {
                    Log.e(TAG, "sourceLocation->" + joinPoint.getSourceLocation().getWithinType().toString());
                }
                if (joinPoint != null && joinPoint.getTarget() != null) {
                    Log.e(TAG, "before->" + joinPoint.getTarget().toString());
                }
            } else {
                Log.d(TAG, "执行了java.lang.Runtime.exec 方法: " + new Gson().toJson(stringArrayList));
            }
        } catch (Exception e) {
            // Any failure while serializing or logging is swallowed so it does not propagate into
            // the intercepted exec call.
            e.printStackTrace();
        }
    }
}
