/*
 * Submits a comment in the background. It uploads each attached file in turn, collects the
 * returned file paths, then posts the response id, the joined paths and the text to the topic's
 * comment endpoint. Progress strings reach the dialog's contentView through publishProgress. The
 * final boolean drives a toast, a RESULT_OK or RESULT_CANCELED callback to the dialog's target
 * fragment, and the dialog's dismissal. Any failed upload ends the task before the comment is
 * posted.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.widget.Toast;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.bbs.service.UploadService;
import com.selvarix.qqemotion.android.framework.text.TextUtils2;
import com.selvarix.qqemotion.android.statistics.service.StatisticService;
import com.selvarix.qqemotion.d.net.AccountServiceProvider;

import net.tsz.afinal.core.AsyncTask;
import net.tsz.afinal.http.AjaxParams;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

class SubmitCommentTask extends AsyncTask<Void, String, Boolean> {
    /**
     * This application context is captured in onPreExecute on the UI thread, so uploads and the
     * post do not need a live Activity.
     */
    private Context context;
    final CommentDialogFragment fragment;

    SubmitCommentTask(CommentDialogFragment fragment) {
        this.fragment = fragment;
    }
    protected Boolean doInBackground(Void... params) {
        Resources resources = fragment.getResources();
        AjaxParams requestParams = new AjaxParams();
        requestParams.put("response_id",String.valueOf(fragment.responseId));
        if (fragment.files != null && fragment.files.length > 0) {
            // This array runs parallel to files. pos advances only on a successful upload, and any
            // failure returns at once, so every slot is filled when the loop completes.
            String[] urls = new String[fragment.files.length];
            int pos = 0;
            int total = fragment.files.length;
            String format = resources.getString(R.string.uploading_picture);
            for (String path : fragment.files) {
                try {
                    // Progress counts from 1; for example, the second of three files formats the
                    // string with (2, 3).
                    publishProgress(String.format(format, pos + 1, total));
                    String responseJson = UploadService.uploadFile(context, new File(path));
                    JSONObject jsonObject = new JSONObject(responseJson);
                    // "rt" is the server's success flag. A false flag stops the task, so no
                    // comment is posted with some pictures missing.
                    if (jsonObject.getBoolean("rt")) {
                        urls[pos] = jsonObject.getString("file_path");
                        pos++;
                    } else {
                        return false;
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return false;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return false;
                } catch (ConnectTimeoutException e) {
                    e.printStackTrace();
                    return false;
                }
            }
            requestParams.put("urls", TextUtils2.join(urls));
        }
        // Text is sent only when present, so a comment with only pictures omits the content field.
        if (fragment.content != null) {
            requestParams.put("content", fragment.content);
        }

        publishProgress(resources.getString(R.string.submit_comment_on_server));
        Uri uri = Uri.parse("http://mobile.service.example/bbs/post").buildUpon().appendPath(String.valueOf(fragment.topicId)).appendPath("comment")
                .build();
        boolean isSuccess;
        try {
            String responseBody = AccountServiceProvider.getInstance().post(context, uri.toString(), requestParams);
            JSONObject response = new JSONObject(responseBody);
            // getBoolean throws JSONException when "rt" is absent; that exception is caught below
            // and counts as failure.
            isSuccess = response.getBoolean("rt");
            if(isSuccess) {
                StatisticService.logBbsNewComment(fragment.getActivity());
                // The picture count logged is the number of files passed in, or zero when there
                // are none.
                StatisticService.logBbsNewCommentEmotion(fragment.getActivity(), fragment.files == null ? 0 : fragment.files.length);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            isSuccess = false;
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // This must run before doInBackground reads context; AsyncTask calls onPreExecute on the
        // UI thread before starting the background work.
        context = fragment.getActivity().getApplicationContext();
    }

    protected void onPostExecute(Boolean result) {
        if(result) {
            Toast.makeText(context, fragment.getResources().getString(R.string.comment_succeed),
                    Toast.LENGTH_SHORT).show();
            // Both outcomes report through the target fragment's onActivityResult with the target
            // request code, so the code that shows the dialog must set a target fragment.
            fragment.getTargetFragment().onActivityResult(fragment.getTargetRequestCode(), Activity.RESULT_OK, null);
        } else {
            Toast.makeText(context, fragment.getResources().getString(R.string.comment_failed), Toast.LENGTH_SHORT).show();
            fragment.getTargetFragment().onActivityResult(fragment.getTargetRequestCode(), Activity.RESULT_CANCELED, null);
        }
        fragment.dismiss();
    }

    protected void onProgressUpdate(String... values) {
        // Only the first published string is shown; each update replaces the previous status text.
        fragment.contentView.setText(values[0]);
    }
}
