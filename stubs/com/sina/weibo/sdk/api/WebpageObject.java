// Stand-in for the Weibo SDK 4.x web page object.
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
    public String defaultText;
}
