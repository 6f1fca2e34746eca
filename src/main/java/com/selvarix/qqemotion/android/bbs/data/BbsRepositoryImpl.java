/*
 * Implements BbsRepository by splitting a BbsHomeData across four caches and rebuilding it from
 * them, and by fetching a fresh copy through AccountServiceProvider. Every cache helper is created
 * per call and given the stored Context, so the helpers hold no state between calls.
 */
package com.selvarix.qqemotion.android.bbs.data;

import android.content.Context;

import com.selvarix.qqemotion.android.bbs.model.BbsCounts;
import com.selvarix.qqemotion.android.bbs.model.BbsHomeData;
import com.selvarix.qqemotion.android.bbs.model.BbsPost2;
import com.selvarix.qqemotion.android.bbs.model.ForumTopic;
import com.selvarix.qqemotion.android.user.cache.CurrentUserCache;
import com.selvarix.qqemotion.android.user.profile.UserProfile;
import com.selvarix.qqemotion.d.net.AccountServiceProvider;

import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class BbsRepositoryImpl implements BbsRepository {

    private Context context;

    public BbsRepositoryImpl(Context context) {
        this.context = context;
    }

    @Override
    public BbsHomeData loadCachedHome() throws JSONException {
        // On a first run the two list caches still return data, because both fall back to an empty
        // JSON array and so give empty lists.
        UserProfile userProfile = new CurrentUserCache().getCurrentUser(context);
        BbsCounts bbsCounts = new BbsInfoCache().load(context);
        List<ForumTopic> topicList = new TopicDepartmentCache().loadDepartments(context);
        List<BbsPost2> topics = new TopicHomeCache().loadTopicHome(context);
        return new BbsHomeData(userProfile, bbsCounts, topicList, topics);
    }

    @Override
    public void saveHome(BbsHomeData bbsHomeData) throws JSONException {
        // getTopics goes to the department cache and getHotTopics to the topic-home cache, the
        // same pairing loadCachedHome uses when it reads them back into the constructor.
        new CurrentUserCache().save(context, bbsHomeData.getUser());
        new BbsInfoCache().save(context, bbsHomeData.getCounts());
        new TopicDepartmentCache().saveDepartments(context, bbsHomeData.getTopics());
        new TopicHomeCache().saveTopicHome(context, bbsHomeData.getHotTopics());
    }

    @Override
    public BbsHomeData fetchHome() throws JSONException, ConnectTimeoutException {
        AccountServiceProvider provider = AccountServiceProvider.getInstance();
        String response = provider.get(context, "https://mobile.forum.example/bbs/home");
        JSONObject object = new JSONObject(response);
        BbsHomeData bbsHomeData = new BbsHomeData(object);
        // The parsed data goes only to the BbsHomeCache singleton here; for loadCachedHome to see
        // it, a caller must also pass it to saveHome.
        BbsHomeCache.getInstance(context).update(bbsHomeData);
        return bbsHomeData;
    }
}
