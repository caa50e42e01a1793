/*
 * Keeps one manager per platform in a static cache and remembers the platform last passed to
 * create; onActivityResult and release act on that platform's manager, so they do nothing until
 * create has been called.
 */
package com.soldalin.socialshare.manager;

import android.app.Activity;
import android.content.Intent;

import com.soldalin.socialshare.base.Platform;

import java.util.HashMap;
import java.util.Map;

/**
 * 负责第三方组件的操作：登录和分享 中间控制类：负责以下操作 1.控制初始化 2.控制设置回调监听 3.控制销毁时候操作
 */
public class SocialComponent {
    private static Map<Platform, AbstractSocialComponent> socialComponentMap;


    private static Platform curPlatform;

    /**
     * Returns the cached manager or builds and caches one; the activity matters only when
     * building, so a cached manager keeps its original activity. ALI falls to the default case,
     * caching and returning null.
     */
    public static AbstractSocialComponent create(Platform plat, Activity activity) {
        if (socialComponentMap == null) {
            socialComponentMap = new HashMap<>();
        }
        AbstractSocialComponent component = null;

        if (socialComponentMap.get(plat) != null) {
            component = socialComponentMap.get(plat);
        }
        // Set even on a cache hit, so the latest create decides where results and release go.
        curPlatform = plat;
        if (component != null) {
            return component;
        } else {
            switch (plat) {
                case WEIXIN:
                    // 微信分享或微信授权
                    component = new WXManager(activity);
                    break;
                case QQ:
                    // QQ 分享或QQ登录
                    component = new TencentManager(activity);
                    break;
                case SINA:
                    // 新浪微博分享
                    component = new WeiBoManager(activity);
                    break;
                default:
                    break;
            }
            socialComponentMap.put(plat, component);
            return component;
        }
    }

    /**
     * 活动结果回调，涉及第三方授权、第三方分享等返回结果操作
     */
    public static void onActivityResult(Activity activity, int requestCode,
                                        int resultCode, Intent data) {

        if (curPlatform == null) return;
        AbstractSocialComponent component = create(curPlatform, activity);
        // 调用多态方法处理结果
        if (component != null) component.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 释放资源
     */
    public static void release(Activity activity) {

        if (curPlatform == null) return;
        AbstractSocialComponent component = create(curPlatform, activity);
        // 调用多态方法释放资源
        if (component != null) component.release();
        // curPlatform stays set, so a later onActivityResult or release builds a fresh manager
        // through create.
        socialComponentMap.remove(curPlatform);
    }

}
