package com.app.bean;

import java.util.List;

/**
 * Holder for three config lists. Each getter returns null until its setter runs, and each returns
 * the same list that was set.
 */
public class Data {
    private List<CategoryConfig> categoryConfig;
    private List<DataConfig> dataConfig;
    private List<String> ztConfig;

    public void setCategoryConfig(List<CategoryConfig> categoryConfig) {
        this.categoryConfig = categoryConfig;
    }

    public List<CategoryConfig> getCategoryConfig() {
        return categoryConfig;
    }

    public void setZtConfig(List<String> ztConfig) {
        this.ztConfig = ztConfig;
    }

    public List<String> getZtConfig() {
        return ztConfig;
    }

    public void setDataConfig(List<DataConfig> dataConfig) {
        this.dataConfig = dataConfig;
    }

    public List<DataConfig> getDataConfig() {
        return dataConfig;
    }
}
