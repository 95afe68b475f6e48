package com.app.ui.activity;

/**
 * The web/update screen of HuaYingUtil.
 */
public class HuaYingUpdateActivity extends UpdateActivity {
}
