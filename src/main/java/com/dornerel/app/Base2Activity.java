package com.dornerel.app;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the login screen.
 */
public class Base2Activity extends AppCompatActivity {
}
