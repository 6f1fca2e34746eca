/*
 * Network-backed SearchService. A dictionary update hands the work to SuggestionUpdater on a new
 * thread. A package search builds a GET with the query and page and sends it through FinalHttp
 * asynchronously. PackageSearchCallback then calls parsePackages and savePackages here before
 * delivering. The logger is shared with SuggestionUpdater.
 */
package com.selvarix.qqemotion.android.search.service;

import android.content.Context;
import android.net.Uri;

import com.selvarix.qqemotion.android.app.MainDatabaseHelper;
import com.selvarix.qqemotion.android.framework.log.LoggerFactory;
import com.selvarix.qqemotion.callback.ResultCallback;
import com.selvarix.qqemotion.db.DaoFactory;
import com.selvarix.qqemotion.db.dao.HePackageDao;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;

public class SearchServiceImpl implements SearchService {

    static final Logger logger = LoggerFactory.getLogger("SearchServiceImpl");

    /**
     * 解析json
     *
     * @param searchResultArray 服务器返回的jsonArray，每一个都是HePackage
     * @return 返回相应的JavaBean，数组为空时返回null
     * @throws JSONException
     */
    List parsePackages(JSONArray searchResultArray) throws JSONException {
        // Every element must have id, c, name, w, num and attribute; one missing or mistyped field
        // throws and no partial list is returned.
        int length = searchResultArray.length();
        List packages = null;
        if (length > 0) {
            packages = new ArrayList<>(length);
            for (int i = 0; i < length; i++) {
                JSONObject jsonPackage = searchResultArray.getJSONObject(i);
                HePackageDao.PackageInfo pack = new HePackageDao.PackageInfo();
                pack.aid = jsonPackage.getInt("id");// 表情包id
                pack.cover = jsonPackage.getString("c");// 封面图连接
                pack.name = jsonPackage.getString("name");// 表情包名称
                pack.watchNum = jsonPackage.getInt("w");// 表情包被关注数
                pack.emotionNum = jsonPackage.getInt("num");// 表情包表情数量
                pack.animation = jsonPackage.getBoolean("attribute");

                if (jsonPackage.has("page_list")) {
                    // Kept as the raw JSON string and not parsed further here.
                    pack.relatedLists = jsonPackage.getString("page_list");
                }

                packages.add(pack);
            }
        }
        return packages;
    }

    /**
     * All packages are written in one transaction on the shared database. If any saveOrUpdate
     * throws, setTransactionSuccessful is skipped, endTransaction rolls back every row, and the
     * exception is only printed, so the caller still goes on to deliver. A null list, which
     * parsePackages gives for an empty page, writes nothing.
     */
    void savePackages(List packages) {
        if (packages != null) {
            //开启事务，提升速度
            MainDatabaseHelper.database.beginTransaction();
            try {
                HePackageDao packageDao = DaoFactory.createHePackageDao();
                for (Object aPackage : packages) {
                    packageDao.saveOrUpdate((HePackageDao.PackageInfo) aPackage);
                }

                MainDatabaseHelper.database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                //关闭事务
                MainDatabaseHelper.database.endTransaction();
            }
        }
    }

    @Override
    public void updateDictionary(Context context) {
        logger.debug("准备升级搜索词库...");
        // Returns at once; each call starts its own thread.
        new Thread(new SuggestionUpdater(this, context)).start();
    }

    @Override
    public void searchPackages(final Context context, final String query, final ResultCallback callback) {

        // Page numbers start at 0.
        searchPackagesByPage(context, query, callback, 0);
    }

    @Override
    public void searchPackagesByPage(Context context, String query, ResultCallback callback, int page) {
        // The Uri builder percent-encodes the query; for query "cat" and page 2 it appends
        // name=cat&page=2.
        String url = Uri.parse("http://mobile.searchapp.example/search/package")
                .buildUpon()
                .appendQueryParameter("name", query)
                .appendQueryParameter("page", String.valueOf(page))
                .build()
                .toString();
        FinalHttp finalHttp = new FinalHttp();
        // The request is asynchronous; this method returns before any callback runs.
        finalHttp.get(url, new PackageSearchCallback(this, callback, context));
    }
}
