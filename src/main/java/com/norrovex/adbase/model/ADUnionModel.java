package com.norrovex.adbase.model;

/**
 * 联盟参数
 */
public class ADUnionModel {
    /**
     * These defaults stay in place until setAppName or setAppDesc replaces them.
     */
    private String appName = "Test Title";
    private String appDesc = "Test Desc";

    /**
     * Private, so instances come only from create(). The setters return this for chaining.
     */
    private ADUnionModel() {
    }

    public static ADUnionModel create() {
        return new ADUnionModel();
    }

    public String getAppName() {
        return appName;
    }

    public ADUnionModel setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public ADUnionModel setAppDesc(String appDesc) {
        this.appDesc = appDesc;
        return this;
    }
}
