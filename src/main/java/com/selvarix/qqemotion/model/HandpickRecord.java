/*
 * Builds one day's handpicked record from JSON: the day as a long, plus a package list parsed by
 * HePackageDao.PackageInfo.getListFromJson. A missing or mistyped key throws JSONException out of
 * the constructor.
 */
package com.selvarix.qqemotion.model;

import com.selvarix.qqemotion.android.framework.log.LoggerFactory;
import com.selvarix.qqemotion.db.dao.HePackageDao;

import java.util.List;

import org.slf4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class HandpickRecord {
    private long day;
    private List packageList;
    private Logger logger = LoggerFactory.getLogger("HandpicRec");
    public HandpickRecord() {
    }

    public HandpickRecord(JSONObject jsonObject) throws JSONException{
        this.day = jsonObject.getLong("day");
        logger.debug("time--:"+day);
        // The list field is read as a string and handed to the parser as text.
        this.packageList = HePackageDao.PackageInfo.getListFromJson(jsonObject.getString("list"));
    }

    public List getPackageList(){
        return packageList;
    }
}
