package com.selvarix.qqemotion.db.dao;

import com.selvarix.qqemotion.db.orm.Column;
import com.selvarix.qqemotion.db.orm.Column$SQLType;
import com.selvarix.qqemotion.db.orm.Table;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(HeClassifyDao.TABLE_NAME)
public class HeClassifyDao$ClassifyInfo {
    public HeClassifyDao$ClassifyInfo() {
    }

    /**
     * count comes before packageIds in this parameter list, unlike the field order.
     */
    public HeClassifyDao$ClassifyInfo(long id, int onlineId, String name, String cover, int count, String packageIds) {
        this._id = id;
        this.onlineId = onlineId;
        this.name = name;
        this.cover = cover;
        this.count = count;
        this.pkgIds = packageIds;
    }

    @Column(PrimaryKey = true, AutoIncrement = true)
    public long _id;

    @Column(Type = Column$SQLType.integer, NotNull = true)
    public int onlineId;
    @Column(NotNull = true)
    public String name;
    @Column(NotNull = true)
    public String cover;

    @Column(Type = Column$SQLType.integer)
    public int count;

    @Column
    public String pkgIds;

    /**
     * Maps the short server keys: id to onlineId, c to cover, n to name, ic to count. Any missing
     * key throws JSONException. pkgIds is not read and stays null.
     */
    public HeClassifyDao$ClassifyInfo(JSONObject jsonObject) throws JSONException {
        onlineId = jsonObject.getInt("id");
        cover = jsonObject.getString("c");
        name = jsonObject.getString("n");
        count = jsonObject.getInt("ic");
    }

    /**
     * Keeps array order. An empty array gives an empty list, and one malformed element fails the
     * whole parse.
     */
    public static List parseArray(JSONArray jsonArray) throws JSONException {
        int len = jsonArray.length();
        List<HeClassifyDao$ClassifyInfo> classifyInfoList = new ArrayList<HeClassifyDao$ClassifyInfo>(len);
        for (int i = 0; i < len; i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            HeClassifyDao$ClassifyInfo classifyInfo = new HeClassifyDao$ClassifyInfo(jsonObject);
            classifyInfoList.add(classifyInfo);
        }
        return classifyInfoList;
    }
}
