package com.dornerel.app.util;

/**
 * The app's cache folder, known without a Context: Android points java.io.tmpdir at it when it
 * starts the app.
 */
public class FileUtils {
    public static String getCachePath() {
        return System.getProperty("java.io.tmpdir");
    }
}
