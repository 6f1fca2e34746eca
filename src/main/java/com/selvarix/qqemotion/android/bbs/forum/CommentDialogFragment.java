/*
 * Shows a dialog with no title that submits a comment, with optional picture files, for a topic as
 * soon as the dialog is built. newInstance packs the topic id, response id, text and file paths
 * into arguments, and onCreate unpacks them into package fields that SubmitCommentTask reads on
 * its background thread. onCreateDialog inflates the layout, switches it to the submitting state
 * and starts the task. The task writes progress into contentView, then calls the target fragment's
 * onActivityResult and dismisses the dialog.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvarix.qqemotion.R;

/**
 * 评论的对话框，提交评论和图片
 */
public class CommentDialogFragment extends DialogFragment {
    /**
     * Kept so that onDestroy can cancel a submission that is still running.
     */
    private SubmitCommentTask submitTask;
    long topicId;
    long responseId;
    String content;
    String[] files;
    private View dialogView;
    TextView contentView;

    /**
     * Arguments survive re-creation, which is why onCreate reads the values back from the bundle
     * rather than relying on fields set here.
     */
    public static DialogFragment newInstance(long topicId, long responseId, String content, String[] files) {
        Bundle bundle = new Bundle(2);
        bundle.putLong("topicId", topicId);
        bundle.putLong("responseId", responseId);
        bundle.putString("content", content);
        bundle.putStringArray("files", files);
        DialogFragment fragment = new CommentDialogFragment();
        fragment.setArguments(bundle);
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DotActivityDialogStyle);
        return fragment;
    }

    private void submit(View dialogView) {
        bindViews(dialogView);
        submitTask = new SubmitCommentTask(this);
        submitTask.execute();
    }

    /**
     * Turns the shared submit layout into progress mode. It shows the submit pane and the status
     * text, retitles the dialog, and hides the forum chooser and the buttons, so only the cancel
     * control remains.
     */
    private void bindViews(View dialogView) {
        dialogView.findViewById(R.id.submitPane).setVisibility(View.VISIBLE);
        dialogView.findViewById(R.id.content).setVisibility(View.VISIBLE);
        ((TextView) dialogView.findViewById(R.id.dialogTitle)).setText(R.string.submit_comment);
        dialogView.findViewById(R.id.viewForumLayout).setVisibility(View.GONE);
        dialogView.findViewById(R.id.dialogButtons).setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        topicId = bundle.getLong("topicId");
        content = bundle.getString("content");
        files = bundle.getStringArray("files");
        responseId = bundle.getLong("responseId");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_dialog_submit_topic, null, false);
        dialogView.findViewById(R.id.dialogCancel).setOnClickListener(new DismissClickListener(this));
        contentView = (TextView) dialogView.findViewById(R.id.content);
        // Submission starts as soon as the dialog is first built; there is no confirm step. A
        // dialog built again after re-creation sends nothing: the earlier send may have posted.
        if (savedInstanceState == null) {
            submit(dialogView);
        }
        return new AlertDialog.Builder(getActivity()).setView(dialogView).create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Back presses and outside taps cannot close the dialog mid-submit; only the cancel button
        // or the finished task ends it.
        setCancelable(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroying the dialog cancels a submission still in progress; a task that is already
        // cancelled is left alone.
        if (submitTask != null && !submitTask.isCancelled()) {
            submitTask.cancel(true);
        }
    }
}
