/*
 * Holds two flags, logging and adding basic parameters, both true by default; the two-argument
 * constructor takes log first.
 */
package com.soldalin.molitt.network;

public class RetrofitConfig {
    public boolean setBasicBuild = true;//添加基础参数build
    public boolean log = true;

    public RetrofitConfig(boolean log, boolean setBasicBuild) {
        this.setBasicBuild = setBasicBuild;
        this.log = log;
    }

    public RetrofitConfig() {
        this(true, true);
    }
}
