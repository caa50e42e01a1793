/*
 * Lists share content kinds with numeric codes; the codes run from 1 to 6 while the ordinals run
 * from 0 to 5.
 */
package com.soldalin.socialshare.model;

public enum ShareType {
    TEXT(1),  //文本消息
    PIC(2),   //图片
    WEB(3),    // url
    MUSIC(4),
    VIDEO(5),
    XCX(6);
    private int type;

    ShareType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
