// Stand-in for the Weibo SDK 4.x share message.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;
    public VideoSourceObject videoSourceObject;
}
