/*
 * Supplies classify tab data from a bundled asset, a copy cached in SharedPreferences and the
 * remote home endpoint. fetchClassifyData calls the endpoint and only when its rt flag is true
 * parses the response and saves the raw text as the cache that getCachedData later parses. Errors
 * are returned as a Result carrying an error message rather than thrown.
 */
package com.selvarix.qqemotion.android.classify.remote;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;

import com.selvarix.qqemotion.android.classify.model.ClassifyTabData;
import com.selvarix.qqemotion.android.framework.error.Result;
import com.selvarix.qqemotion.android.framework.error.message.DefaultErrorMessage;
import com.selvarix.qqemotion.android.framework.error.message.NetworkErrorType;
import com.selvarix.qqemotion.android.framework.error.message.ResourceErrorMessage;
import com.selvarix.qqemotion.android.framework.error.message.TextErrorMessage;
import com.selvarix.qqemotion.d.net.AccountServiceProvider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassifyLoader {

    private static final String FILE_NAME = "ClassifyInitData";

    /**
     * Only the first line of the asset is returned, so the data must sit on one line. An empty
     * asset gives null, and a read failure gives "{}".
     */
    public static String readInitData(Context context) {
        BufferedReader bufferedReader = null;
        String content;
        try {
            AssetManager assetManager = context.getAssets();
            bufferedReader = new BufferedReader(new InputStreamReader(assetManager.open(FILE_NAME)));
            content = bufferedReader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
            content = "{}";
        } finally {
            if( bufferedReader != null) {
                try {
                    bufferedReader.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return content;
    }

    public ClassifyTabData getCachedData(Context context) throws JSONException {
        SharedPreferences prefs = context.getSharedPreferences("classifyTab", Context.MODE_PRIVATE);
        // With nothing saved the default "{}" is parsed, and ClassifyTabData then throws
        // JSONException because its keys are missing.
        String content = prefs.getString("content", "{}");
        JSONObject jsonObject = new JSONObject(content);
        return new ClassifyTabData(jsonObject);
    }

    public void saveCachedData(Context context, String content) {
        context.getSharedPreferences("classifyTab", Context.MODE_PRIVATE)
                .edit().putString("content", content).apply();
    }


    public Result fetchClassifyData(Context context) {

        Result rt;
        try {
            String content = AccountServiceProvider.getInstance()
                    .get(context, "http://mobile.sticker-service.example/cls/home");
            JSONObject jsonObject = new JSONObject(content);
            boolean rtStatus = jsonObject.getBoolean("rt");
            if (rtStatus) {
                // The data is parsed before it is saved, so a response that ClassifyTabData cannot
                // parse never replaces the cache.
                ClassifyTabData classifyTabData = new ClassifyTabData(new JSONObject(content));
                new ClassifyLoader().saveCachedData(context, content);
                rt = new Result(classifyTabData);
            } else {
                String failedMsg = jsonObject.getString("message");
                rt = new Result(new TextErrorMessage(failedMsg));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            rt = new Result(new DefaultErrorMessage());
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            // Only a connect timeout becomes the timeout error; any JSON problem, including a
            // missing message key, becomes the default error.
            rt = new Result(new ResourceErrorMessage(NetworkErrorType.timeout));
        }
        return rt;
    }
}
