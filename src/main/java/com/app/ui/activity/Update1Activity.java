package com.app.ui.activity;

/**
 * The web/update screen of XunYingUtil.
 */
public class Update1Activity extends UpdateActivity {
}
