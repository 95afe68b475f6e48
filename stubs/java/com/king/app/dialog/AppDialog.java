package com.king.app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * Stand-in for AppDialog (not served): shows a config as a dialog fragment with a cancel button
 * and its OK button, and dismisses it.
 */
public enum AppDialog {
    INSTANCE;

    private static final String TAG = "AppDialog";

    public void showDialogFragment(FragmentManager fragmentManager, AppDialogConfig config) {
        ConfigDialogFragment fragment = new ConfigDialogFragment();
        fragment.config = config;
        fragment.show(fragmentManager, TAG);
    }

    public void dismissDialogFragment(FragmentManager fragmentManager) {
        DialogFragment fragment = (DialogFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment != null) {
            fragment.dismissAllowingStateLoss();
        }
    }

    public static class ConfigDialogFragment extends DialogFragment {
        AppDialogConfig config;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog dialog = new AlertDialog.Builder(getActivity())
                    .setTitle(config.title)
                    .setMessage(config.content)
                    .setNegativeButton("取消", null)
                    .setPositiveButton(config.ok, null)
                    .create();
            dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(config.onClickOk));
            return dialog;
        }
    }
}
