/*
 * Mini-program target given by id, path and numeric type; the constructor never sets
 * withShareTicket, so it stays false until assigned.
 */
package com.norrovex.socialcore.model;

/**
 * @description: 小程序信息
 */
public class MiniProgram {
    public String programId;
    public String path;
    public int miniprogramType;
    // 默认false
    public boolean withShareTicket;

    public MiniProgram(String programId, String path, int miniprogramType) {
        this.programId = programId;
        this.path = path;
        this.miniprogramType = miniprogramType;
    }
}
