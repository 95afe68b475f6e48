/*
 * Shows the prompt text from the "prompt" extra with OK and No buttons, then finishes with result
 * 1 for OK or 0 for No. The caller starts it with startActivityForResult and reads that code.
 */
package com.dornerel.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class BookShelfManageAlertActivity extends BaseActivity
{
    private TextView tvPrompt, tvOk, tvNo;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_shelf_manage_alert);

        Intent intent = getIntent();
        String prompt = intent.getStringExtra("prompt");

        tvPrompt = findViewById(R.id.txt_bookshelf_manage_prompt);
        tvOk = findViewById(R.id.txt_bookshelf_manage_confirm_ok);
        tvNo = findViewById(R.id.txt_bookshelf_manage_confirm_no);

        tvPrompt.setText(prompt);
        tvOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 1 is the value BookShelfManageActivity checks before it deletes anything.
                setResult(1);
                finish();
            }
        });
        tvNo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setResult(0);
                finish();
            }
        });
    }
}
