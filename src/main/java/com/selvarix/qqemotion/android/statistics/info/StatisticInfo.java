/*
 * One analytics record. Both constructors read the device's MAC address through DeviceInfo and
 * pass the other values through init. toJson turns the record into the flat JSON object that
 * upload payloads are built from. The three-argument constructor is the one the StatisticService
 * log helpers use: it fills version and channel from the device and stamps the current time. The
 * longer constructor takes every value as given.
 */
package com.selvarix.qqemotion.android.statistics.info;

import android.content.Context;

import com.selvarix.qqemotion.utils.device.DeviceInfo;
import com.selvarix.qqemotion.android.framework.log.LoggerFactory;

import org.slf4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticInfo {

    private static final Logger logger = LoggerFactory.getLogger("StatisticInfo");

    /**
     * The id is not written to the JSON; it is the key the upload path collects to delete rows
     * once they are sent.
     */
    private int id;
    private String action;
    private String mac;
    private String version;
    private String source;
    private String message;
    private long timeStamp;



    public StatisticInfo(Context context, int id, String action, String version, String source, String message, long timeStamp){
        mac = DeviceInfo.getMacAddress(context);

        init(id, action, version, source, message, timeStamp);
    }

    public StatisticInfo(Context context, String action, String message){
        mac = DeviceInfo.getMacAddress(context);
        version = DeviceInfo.getVersionName(context);
        source = DeviceInfo.getChannel(context);

        // The id field has not been assigned yet, so passing this.id stores its default and
        // records built here carry id 0.
        init(this.id, action, version, source, message, System.currentTimeMillis());
    }

    private void init(int id, String action, String version, String source, String message, long timeStamp){
        this.id = id;
        this.action = action;
        this.version = version;
        this.source = source;
        this.message = message;
        this.timeStamp = timeStamp;
    }

    public JSONObject toJson(){
        JSONObject jsonObject = new JSONObject();

        // If a put throws JSONException, the trace is printed and the object is returned with only
        // the keys added before the failure.
        try {
            jsonObject.put("action", action);
            jsonObject.put("mac", mac);
            jsonObject.put("version", version);
            jsonObject.put("source_1", source);
            jsonObject.put("message", message);
            jsonObject.put("collect_time", timeStamp);

            // 生僻字段，留空
            jsonObject.put("sub_version", "");
            jsonObject.put("source_2", "");
            jsonObject.put("search_recommend", "");
            jsonObject.put("search_key", "");
            jsonObject.put("search_result", "");
            jsonObject.put("search_click_type", "");
            jsonObject.put("client", "");


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    public int getId() {
        return id;
    }

    public String getAction() {
        return action;
    }

    public String getVersion() {
        return version;
    }

    public String getSource() {
        return source;
    }

    public String getMessage() {
        return message;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    @Override
    public String toString() {
        // Unlike toJson, this includes id and uses timeStamp rather than collect_time as the key.
        return "StatisticInfo{" +
                "id=" + id +
                ", action='" + action + '\'' +
                ", mac='" + mac + '\'' +
                ", version='" + version + '\'' +
                ", source='" + source + '\'' +
                ", message='" + message + '\'' +
                ", timeStamp=" + timeStamp +
                '}';
    }
}
