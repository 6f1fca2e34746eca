/*
 * A title-less dialog fragment with a text field prefilled with the current nickname, plus cancel
 * and confirm buttons. The confirm button validates the name here and then starts the rename
 * request, which closes this dialog when it finishes. The soft keyboard is asked to show once the
 * dialog's window exists.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.selvarix.qqemotion.R;

import java.io.UnsupportedEncodingException;

public class NickNameDialog extends DialogFragment {
    /**
     * Passing null as currentName leaves the input empty.
     */
    public static DialogFragment newInstance(String currentName) {
        DialogFragment fragment = new NickNameDialog();
        Bundle args = new Bundle();
        args.putString("currentName", currentName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.alert_editor, container, false);

        EditText nameInput = (EditText) view.findViewById(R.id.input);
        Bundle arguments = getArguments();
        String currentName = arguments.getString("currentName");
        if (currentName != null) {
            nameInput.append(currentName);
        }

        // The listeners keep this fragment so they can dismiss it, validate and reach its activity
        // later.
        view.findViewById(R.id.cancel).setOnClickListener(new CancelClickListener(this));
        view.findViewById(R.id.done).setOnClickListener(new ConfirmClickListener(this, nameInput));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        // Requested here because the dialog window first exists once the activity is created, and
        // this asks for the keyboard to open with the dialog.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to come before the dialog's content is set, which the DialogFragment
        // does later, so this is done right after creating the dialog.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;

    }

    // 按 GBK 编码计算长度
    final NameCheckResult validateName(String name) {
        // Bytes are counted rather than characters, so each Chinese character counts 2: "ab"
        // passes with 2, "a" fails with 1, an empty name fails with 0, and 9 Chinese characters
        // fail with 18.
        try {
            int length = name.getBytes("GBK").length;
            if (length < 2 || length > 16) {
                return new NameCheckResult(this, false, "昵称为2-16个字符");
            } else {
                return new NameCheckResult(this, true, null);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // If GBK is not available, any name is accepted rather than blocked.
            return new NameCheckResult(this, true, null);
        }
    }

}
