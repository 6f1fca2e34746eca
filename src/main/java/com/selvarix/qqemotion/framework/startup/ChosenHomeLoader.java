/*
 * Fetches the chosen-home JSON from the remote API on the caller's thread. If the JSON holds a
 * "special" array, it saves that array's text in the "handpickdata" preferences under
 * "specialjsonarray". Malformed JSON is printed and ignored, and nothing is saved.
 */
package com.selvarix.qqemotion.framework.startup;

import android.app.Activity;

import com.selvarix.qqemotion.util.HttpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChosenHomeLoader implements StartupTask {
    @Override
    public void run(Activity activity) {
        String url = "http://api.service.example/chosen/home";
        String jsonString = HttpUtil.fetch(activity, url,"");
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            if(jsonObject.has("special")){
                JSONArray specialjsonarray = jsonObject.getJSONArray("special");
                activity.getSharedPreferences("handpickdata",0).edit().putString("specialjsonarray",specialjsonarray.toString()).apply();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
