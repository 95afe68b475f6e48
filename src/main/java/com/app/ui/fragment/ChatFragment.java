/*
 * The chat page keeps its whole conversation in one TextView: the send button trims the typed
 * text, ignores it when nothing is left, and otherwise appends it and clears the input.
 */
package com.app.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.base.AppBaseFragment;
import com.app.bean.R;

/**
 * The chat page of the picture screens: a message typed and sent is added to the conversation.
 */
public class ChatFragment extends AppBaseFragment {

    public static ChatFragment getNewInstance() {
        return new ChatFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_chat;
    }

    @Override
    public void initView(View parentView, Bundle savedInstanceState) {
        super.initView(parentView, savedInstanceState);
        TextView messages = parentView.findViewById(R.id.tv_chat_messages);
        EditText input = parentView.findViewById(R.id.et_chat_input);
        parentView.findViewById(R.id.btn_chat_send).setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (!TextUtils.isEmpty(text)) {
                // The first message goes in bare and each later one after a newline, so "hi" then
                // "ok" reads as two lines with no leading blank line.
                messages.append(TextUtils.isEmpty(messages.getText()) ? text : "\n" + text);
                input.setText("");
            }
        });
    }
}
