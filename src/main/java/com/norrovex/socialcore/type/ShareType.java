/*
 * Source-retained annotation of integer share content kinds, read from ShareEntity.getType() to
 * choose and validate the QQ share parameters.
 */
package com.norrovex.socialcore.type;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ShareType {
    //    PlainText
    int TEXT = 1;
    //    Picture
    int PIC = 2;
    //    webPage
    int WEB = 3;
    //    Music
    int MUSIC = 4;
    //    video
    int VIDEO = 5;
    //    MiniProgram
    int XCX = 6;
}
