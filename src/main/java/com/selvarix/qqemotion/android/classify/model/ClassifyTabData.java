/*
 * Splits a classify tab response into classify entries, normal classify entries, the raw rank list
 * text and the packages parsed from that text. Every field is filled once in the constructor,
 * which throws JSONException if any of the four keys is missing or malformed.
 */
package com.selvarix.qqemotion.android.classify.model;

import com.selvarix.qqemotion.android.classify.db.ClassifyDao.EmotionClassifyInfo;
import com.selvarix.qqemotion.db.dao.HeClassifyDao.ClassifyInfo;
import com.selvarix.qqemotion.db.dao.HePackageDao.PackageInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassifyTabData {
    // 表情分类列表
    private List classifyList;
    // 普通分类列表
    private List normalList;
    // 排行榜的原始JSON
    private String rankJson;
    // 排行榜表情列表
    private List packageList;

    public ClassifyTabData(JSONObject turnObj) throws JSONException {
        classifyList = EmotionClassifyInfo.parseFromJsonArray(turnObj.getJSONArray("classify_list"));
        normalList = ClassifyInfo.parseArray(turnObj.getJSONArray("normal_list"));
        // rank_list is read as text and kept unchanged next to the package list parsed from it.
        rankJson = turnObj.getString("rank_list");
        packageList = PackageInfo.getListFromJson(rankJson);
    }

    public String getRankJson() {
        return rankJson;
    }

    public List getClassifyList() {
        return classifyList;
    }

    public List getNormalList() {
        return normalList;
    }

    public List getPackageList() {
        return packageList;
    }
}
