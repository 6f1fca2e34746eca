/*
 * Fetches fresh home data through BbsHomeCache on a background thread for
 * MainPageUserInfoFragment. On success it redraws the fragment's avatar and nickname from
 * CurrentUserCache and sets the "requested" preference, so the fragment does not start it again.
 * Failures leave the flag false, so the next creation retries.
 */
package com.selvarix.qqemotion.android.user.fragment;

import android.content.Context;
import android.content.SharedPreferences;

import com.selvarix.qqemotion.android.bbs.data.BbsHomeCache;
import com.selvarix.qqemotion.android.framework.error.Result;
import com.selvarix.qqemotion.android.framework.error.message.DefaultErrorMessage;
import com.selvarix.qqemotion.android.framework.error.message.NetworkErrorType;
import com.selvarix.qqemotion.android.framework.error.message.ResourceErrorMessage;

import net.tsz.afinal.core.AsyncTask;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

class UserInfoLoadTask extends AsyncTask<Object, Object, Object> {

    final MainPageUserInfoFragment fragment;

    UserInfoLoadTask(MainPageUserInfoFragment fragment) {
        this.fragment = fragment;
    }

    protected Result loadProfileInBackground(Void... unused) {
        Result result = null;
        // JSON and null-pointer failures become a default error and a connection timeout becomes a
        // timeout error; any other exception is not caught here.
        try {
            result = new Result(BbsHomeCache.getInstance(fragment.getActivity()).requestHomeData());
        } catch (JSONException e) {
            e.printStackTrace();
            result = new Result(new DefaultErrorMessage());
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            result = new Result(new ResourceErrorMessage(NetworkErrorType.timeout));
        } catch (NullPointerException e) {
            e.printStackTrace();
            result = new Result(new DefaultErrorMessage());
        }
        return result;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return loadProfileInBackground((Void[]) params);
    }

    protected void applyResult(Result result) {
        // An error Result changes no views.
        if(result.isSuccess()){
            fragment.loadAndShowAvatar(); //头像
            fragment.loadAndShowNickname(); //昵称
            //只请求一次
            SharedPreferences emotionShare = fragment.getActivity().getSharedPreferences("requested", Context.MODE_PRIVATE);
            // apply() writes the flag asynchronously; the fragment's onCreate reads the same key.
            emotionShare.edit().putBoolean("requested" , true).apply();
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        applyResult((Result) result);
    }

}
