/*
 * Runs the publish in the background for SubmitPostDialog. uploadAndPost uploads each picture path
 * in turn through UploadService and collects the returned file_path values. It then posts
 * classify_id, urls, title and content to the forum post endpoint and returns whether the reply's
 * rt flag was true. Progress strings go to the dialog's statusText, and the result dismisses the
 * dialog, shows a toast and calls the host's onSubmitResult. Typed helpers sit behind the generic
 * Object overrides of the afinal AsyncTask.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.bbs.service.UploadService;
import com.selvarix.qqemotion.android.framework.text.TextUtils2;
import com.selvarix.qqemotion.android.statistics.service.StatisticService;
import com.selvarix.qqemotion.d.net.AccountServiceProvider;

import java.io.File;
import java.io.FileNotFoundException;

import net.tsz.afinal.core.AsyncTask;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

class SubmitPostTask extends AsyncTask<Object, Object, Object> {
    final SubmitPostDialog owner;

    SubmitPostTask(SubmitPostDialog submitPostDialog) {
        this.owner = submitPostDialog;
    }

    /**
     * A false rt, a missing file, an unparsable reply or a connect timeout on any upload returns
     * false at once, before the post request is sent.
     */
    protected Boolean uploadAndPost(Void... params) {
        Resources resources = owner.getResources();
        net.tsz.afinal.http.AjaxParams requestParams = new net.tsz.afinal.http.AjaxParams();

        //发帖所属的版块
        requestParams.put("classify_id", String.valueOf(owner.departmentId));

        if (owner.files != null && owner.files.length > 0) {
            String progress = resources.getString(R.string.uploading_pic);

            int count = owner.files.length;
            // Server paths in the same order as files; position advances only after a successful
            // upload, so the slots fill in order.
            String[] origin = new String[count];
            int position = 0;

            //上传图片
            String content;
            JSONObject object = null;
            FragmentActivity activity = owner.getActivity();
            for (String path : owner.files) {
                try {
                    // Example: with three files, the second upload fills the uploading_pic format
                    // with 2 and 3.
                    publishProgress(new String[]{String.format(progress, position + 1, count)});
                    content = UploadService.uploadFile(activity, new File(path));
                    object = new JSONObject(content);

                    //判读上传是否成功
                    if (object.getBoolean("rt")) {
                        origin[position] = object.getString("file_path");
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

                //完成加1自动对齐
                ++position;
            }
            // The joined server paths are sent as one urls value.
            requestParams.put("urls", TextUtils2.join(origin));
        }

        //标题是选填的，有的时候不是必要的
        if (owner.title != null) {
            // Title and content are added only when non-null, so absent fields are omitted from
            // the request.
            requestParams.put("title", owner.title);
        }

        if (owner.content != null) {
            requestParams.put("content", owner.content);
        }

        //发布帖子
        publishProgress(new String[]{resources.getString(R.string.publishing)});

        // Stays false when the post throws; a JSONException, a connect timeout or a
        // NullPointerException is caught and yields false.
        boolean result = false;
        try {
            String content = AccountServiceProvider.getInstance().
                    post(owner.getActivity(), "http://mobile.example/bbs/post", requestParams);

            //判断发帖是否成功
            JSONObject reply = new JSONObject(content);
            boolean success = reply.getBoolean("rt");
            // Statistics are logged only on success, including the picture count, which is 0 when
            // files is null.
            if (success) {
                //发表贴子成功后，记录统计信息
                StatisticService.logBbsNewTopic(owner.getActivity());
                //记录当前帖子，带有的表情数量
                StatisticService.logBbsNewTopicEmotion(owner.getActivity(), owner.files == null ? 0 : owner.files.length);
            }
            result = success;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // The executor passes an empty array from startSubmit, so the cast to Void[] only affects
        // the helper's signature.
        return uploadAndPost((Void[]) params);
    }

    /**
     * Runs on the UI thread via onPostExecute. The dialog is dismissed first, then the toast is
     * shown and the host is notified.
     */
    protected void showResult(Boolean result) {
        owner.dismiss();

        if (result) {
            //成功
            Toast.makeText(owner.getActivity(),
                    owner.getResources().getString(R.string.submit_post_success),
                    Toast.LENGTH_SHORT).show();
        } else {
            //失败
            Toast.makeText(owner.getActivity(),
                    owner.getResources().getString(R.string.submit_post_error),
                    Toast.LENGTH_SHORT).show();
        }

        //通知主持人，提交结果
        owner.host.onSubmitResult(result);
    }

    @Override
    protected void onPostExecute(Object result) {
        showResult((Boolean) result);
    }

    protected void updateProgress(String... progress) {
        // Only the first string is shown; each publishProgress call passes exactly one.
        owner.statusText.setText(progress[0]);
    }

    @Override
    protected void onProgressUpdate(Object... progress) {
        updateProgress((String[]) progress);
    }
}
