/*
 * Uploads an image file and makes it the user's avatar, using two server calls on the
 * IntentService worker thread. startUpload passes the File as a serializable extra. onHandleIntent
 * posts it as the image field to the storage endpoint and, if rt is true, posts the returned
 * file_path as avatar_url to the user endpoint. The outcome goes out as one success or failure
 * broadcast carrying the original File and either the new avatar path or an error message.
 */
package com.selvarix.qqemotion.android.bbs.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileNotFoundException;

import net.tsz.afinal.http.AjaxParams;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.framework.log.LoggerFactory;
import com.selvarix.qqemotion.d.net.AccountServiceProvider;

import org.slf4j.Logger;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件上传服务
 */
public class UploadService extends IntentService {
    public UploadService() {
        super("File upload service");
    }

    private static Logger logger = LoggerFactory.getLogger("UploadService");

    /**
     * Logs the path and queues the work; the file is read later on the worker thread.
     */
    public static void startUpload(Context context, File uploadFilePath) {
        logger.debug("uploadFile: " + uploadFilePath.toString());
        Intent intent = new Intent(context, UploadService.class);
        intent.putExtra("uploadFilePath", uploadFilePath);
        context.startService(intent);
    }

    /**
     * Carries the local File under the same key startUpload used, along with the avatar path the
     * storage server returned.
     */
    private void sendSuccessBroadcast(File uploadAvatarPath, String avatarUrl) {
        logger.debug("send succ broadcast");

        Intent intent = new Intent("com.selvarix.qqemotion.UPLOAD_SUCCESS");
        intent.putExtra("uploadFilePath", uploadAvatarPath);
        intent.putExtra("com.selvarix.qqemotion.UPLOAD_SUCCESS_PATH",avatarUrl);
        sendBroadcast(intent);
    }

    /**
     * @param filePath 要上传的文件
     * @return 服务器返回的结果
     * @throws org.json.JSONException
     * @throws java.io.FileNotFoundException
     */
    public static String uploadFile(Context context, File filePath) throws FileNotFoundException, JSONException, ConnectTimeoutException {
        //上传文件到服务器
        logger.debug("upload file:" + filePath);

        // The file is sent in the image field, and the raw reply text is returned unparsed, so the
        // caller does the rt check.
        AjaxParams fileMap = new AjaxParams();
        fileMap.put("image", filePath);
        return AccountServiceProvider.getInstance().post(context, "http://storage.app.example/mobile/image/upload", fileMap);
    }

    private void sendFailedBroadcast(File uploadFilePath, String errorMessage) {
        logger.debug("send failed broadcast");

        Intent intent = new Intent("com.selvarix.qqemotion.UPLOAD_FAILED");
        intent.putExtra("com.selvarix.qqemotion.UPLOAD_FAILED_MSG", errorMessage);
        intent.putExtra("uploadFilePath", uploadFilePath);
        sendBroadcast(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // startUpload stored a File as a Serializable extra, so it is cast back here.
        File uploadFilePath = (File) intent.getSerializableExtra("uploadFilePath");

        String result;
        try {
            result = uploadFile(this, uploadFilePath);

            //上传头像到用户服务器
            JSONObject resultJson = new JSONObject(result);

            // The calls run in order: the avatar update is attempted only after the storage upload
            // succeeds, and its own rt decides success. Either rt being false sends that server's
            // message as the failure reason.
            if (resultJson.getBoolean("rt")){
                String avatarUrl = resultJson.getString("file_path");
                AjaxParams avatarMap = new AjaxParams();
                avatarMap.put("avatar_url", avatarUrl);
                String result1 = AccountServiceProvider.getInstance().post(this, "http://mobile.app.example/user/avatar",
                        avatarMap);

                JSONObject resultJson1 = new JSONObject(result1);

                if(resultJson1.getBoolean("rt")){
                    sendSuccessBroadcast(uploadFilePath, avatarUrl);
                } else{
                    sendFailedBroadcast(uploadFilePath, resultJson1.getString("message"));
                }
            } else{
                sendFailedBroadcast(uploadFilePath, resultJson.getString("message"));
            }

        } catch (FileNotFoundException e) {
            // Each of the three caught errors maps to a localized message and one failure
            // broadcast: a missing file, an unparseable reply reported as a server connection
            // failure, and a connect timeout reported as a network error.
            e.printStackTrace();
            sendFailedBroadcast(uploadFilePath, getString(R.string.error_file_to_upload_not_found));
        } catch (JSONException e) {
            e.printStackTrace();
            sendFailedBroadcast(uploadFilePath, getString(R.string.error_server_connection_failed));
        } catch (ConnectTimeoutException e) {
            sendFailedBroadcast(uploadFilePath, getResources().getString(R.string.error_network_connection));
        }
    }
}
