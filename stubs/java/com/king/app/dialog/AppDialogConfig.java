package com.king.app.dialog;

import android.view.View;

/**
 * Stand-in for AppDialog (not served): the title, text, OK label and OK action of a dialog.
 */
public class AppDialogConfig {
    String title;
    String content;
    String ok = "确定";
    View.OnClickListener onClickOk;

    public AppDialogConfig setTitle(String title) {
        this.title = title;
        return this;
    }

    public AppDialogConfig setContent(String content) {
        this.content = content;
        return this;
    }

    public AppDialogConfig setOk(String ok) {
        this.ok = ok;
        return this;
    }

    public AppDialogConfig setOnClickOk(View.OnClickListener onClickOk) {
        this.onClickOk = onClickOk;
        return this;
    }
}
