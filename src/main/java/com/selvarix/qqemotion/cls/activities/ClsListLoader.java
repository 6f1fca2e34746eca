/*
 * Fetches the group list on a background thread and reports the outcome as a ClsListEvent on the
 * EventBus. It calls the synchronous, login-aware get, turns the "special" array into Topic
 * objects, and posts either the wrapped list or an error message. ClsListFragment receives the
 * event on the main thread.
 */
package com.selvarix.qqemotion.cls.activities;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.selvarix.qqemotion.android.framework.error.message.DefaultErrorMessage;
import com.selvarix.qqemotion.android.framework.error.message.NetworkErrorType;
import com.selvarix.qqemotion.android.framework.error.message.ResourceErrorMessage;
import com.selvarix.qqemotion.android.framework.error.message.TextErrorMessage;
import com.selvarix.qqemotion.android.topic.model.Topic;
import com.selvarix.qqemotion.cls.model.ClsListData;
import com.selvarix.qqemotion.cls.model.ClsListEvent;
import com.selvarix.qqemotion.d.net.AccountServiceProvider;

class ClsListLoader implements Runnable {
    final ClsListActivity activity;

    ClsListLoader(ClsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final String url = "http://mobile.service.example/cls/normal/special_group";
        try {
            // lets the compiler accept the ConnectTimeoutException handler below
            if (false) {
                throw (ConnectTimeoutException) null;
            }
            // get returns "{}" when the network gave nothing and "" when re-login failed. For ""
            // the JSONObject constructor throws, and for "{}" getBoolean("rt") throws. Both end in
            // the JSONException branch with a default message.
            final String result = AccountServiceProvider.getInstance().get(activity, url);
            JSONObject json = new JSONObject(result);
            if (json.getBoolean("rt")) {
                JSONArray listJson = json.getJSONArray("special");
                int length = listJson.length();
                // The list is sized to the array length, so adding every element never grows it.
                List<Topic> list = new ArrayList<Topic>(length);
                for (int i = 0; i < length; i++) {
                    list.add(new Topic(listJson.getJSONObject(i)));
                }
                EventBus.getDefault().post(new ClsListEvent(new ClsListData(list)));
            } else {
                // A reply with "rt" false passes the server's own message on. If "message" is
                // absent, getString throws and the default error is posted instead.
                EventBus.getDefault().post(new ClsListEvent(new TextErrorMessage(json.getString("message"))));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            EventBus.getDefault().post(new ClsListEvent(new DefaultErrorMessage()));
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            // A timeout is turned into a resource-backed message of type timeout, not the default
            // text.
            EventBus.getDefault().post(new ClsListEvent(new ResourceErrorMessage(NetworkErrorType.timeout)));
        }
    }
}
