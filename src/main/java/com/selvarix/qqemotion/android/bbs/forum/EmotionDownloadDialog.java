/*
 * Shows a horizontal progress dialog while emotion images for one topic download in the
 * background. The download task is built with the fragment and started in onCreate from the
 * arguments set by newInstance. The task reads topicId and progressDialog back from this fragment,
 * and destroying the fragment cancels a download that has not finished.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import net.tsz.afinal.core.AsyncTask;

public class EmotionDownloadDialog extends DialogFragment {
    ProgressDialog progressDialog;
    long topicId;
    private String[] emotionArray;
    /**
     * Created together with the fragment, so each dialog instance owns exactly one download task.
     */
    private AsyncTask<String, Integer, Boolean> downloadTask = new EmotionDownloadTask(this);

    public static DialogFragment newInstance(String[] emotionArray, long topicId) {
        DialogFragment fragment = new EmotionDownloadDialog();
        Bundle args = new Bundle();
        args.putSerializable("emotionArray", emotionArray);
        args.putLong("topicId", topicId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // topicId must be set before execute, because the task's background work reads it from
        // this fragment.
        topicId = getArguments().getLong("topicId");
        emotionArray = getArguments().getStringArray("emotionArray");

        downloadTask.execute(emotionArray);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        progressDialog = new ProgressDialog(getActivity());
        // The maximum equals the file count because the task reports 1 after the first file and n
        // after the last.
        progressDialog.setMax(emotionArray.length);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        return progressDialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The true argument lets cancel interrupt the background thread mid-download.
        if (downloadTask.getStatus() != AsyncTask.Status.FINISHED) {
            downloadTask.cancel(true);
        }
    }
}
