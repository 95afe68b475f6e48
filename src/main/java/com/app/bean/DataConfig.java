package com.app.bean;

/**
 * An element of Data.getDataConfig().
 */
public class DataConfig {
}
