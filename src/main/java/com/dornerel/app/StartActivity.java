/*
 * Sets no layout; only passes itself, MainActivity.class and an id string to ShuZiUtil.initWeb.
 */
package com.dornerel.app;

import android.os.Bundle;

import com.app.utils.ShuZiUtil;

public class StartActivity extends BaseActivity{


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		ShuZiUtil.initWeb(this,MainActivity.class,"YOUR_APP_ID");

	}

}
