/*
 * Logs each woven call site of TelephonyManager.getSimSerialNumber, whatever its arguments. The
 * pointcut picks out those calls, and the before-advice runs ahead of each one to write the
 * calling object and enclosing type to the error log.
 */
package com.soldalin.molitt.aspectjx;

import android.util.Log;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class SimAspect {

    private static final String TAG = "Aspect-SIM";

    // 统计使用该方法的位置
    @Pointcut("call(* android.telephony.TelephonyManager.getSimSerialNumber(..))")
    public void callMethod() {
        Log.e(TAG, "callMethod->getSimSerialNumber");
    }

    @Before("callMethod()")
    public void beforeMethodCall(JoinPoint joinPoint) {
        try {
            Log.e(TAG, "调用了获取设备 getSimSerialNumber 的方法");

            // getThis is null for calls made from static code, so that line is skipped there. The
            // try block keeps an exception thrown while logging from reaching the intercepted
            // call.
            if (joinPoint != null && joinPoint.getThis() != null) {
                Log.e(TAG, "getThis->" + joinPoint.getThis().toString());
            }
            if (joinPoint != null && joinPoint.getSourceLocation() != null) {
                Log.e(TAG, "sourceLocation->" + joinPoint.getSourceLocation().getWithinType().toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
