package com.app.bean;

/**
 * An element of Data.getCategoryConfig().
 */
public class CategoryConfig {
}
