/*
 * Source-retained annotation of string keys for each platform; PlatformQQ uses QQ to look up its
 * PlatformConfig from SocialComponent.
 */
package com.norrovex.socialcore.type;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PlatformType {
    String WEI_XIN = "wei_xin";
    String QQ = "qq";
    String FACEBOOK = "facebook";
    String ALI = "ali";
    String WEI_BO = "wei_bo";
    String HW_SYSTEM = "hw_system";
    String DOU_YIN = "dou_yin";
    String KUAI_SHOU = "kuai_shou";
}
