/*
 * Fetches the chosen and rank home lists and the daily recommendation over the network, and reads
 * them back later as cursors. The raw JSON arrays go into the "handpickdata" preferences and the
 * package rows go through HePackageDao. updateHomeCategory starts a request whose callback hands
 * the body to refreshHome or parseHome on a worker thread. Those methods write the rows inside one
 * transaction, apply the preference edits only after the writes succeed, and report through
 * broadcasts named by HomeCategory actions. The query methods turn the stored arrays back into id
 * lists for the DAO, so they follow the last applied refresh.
 */
package com.selvarix.qqemotion.handpick;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.selvarix.qqemotion.android.app.MainDatabaseHelper;
import com.selvarix.qqemotion.android.framework.log.LoggerFactory;
import com.selvarix.qqemotion.model.HandpickRecord;
import com.selvarix.qqemotion.d.net.AccountServiceProvider;
import com.selvarix.qqemotion.db.DaoFactory;
import com.selvarix.qqemotion.db.dao.HePackageDao;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 精选，排行等服务类，返回相应数据
 */
public class HandPickInfoService implements HomeDataSource{

    /**
     * Last recommendation parsed by getHomeCache, kept per instance. It is returned unchanged when
     * the stored string is empty or cannot be parsed, so it is null on a fresh instance until a
     * parse succeeds.
     */
    private HandpickRecord cachedRecommend;
    /**
     * Package-private so that HandPickDispatcher can log through it.
     */
    Logger log = LoggerFactory.getLogger("HePackageInfoService");

    /**
     * 从数据库中查询Package数据
     */
    private HePackageDao.PackageInfo queryPackage(HePackageDao dao, int pId) {
        return dao.query(pId);
    }

    /**
     * 从json数据中提取package基本信息
     */
    private void fillPackageInfo(JSONObject jsonObject, HePackageDao.PackageInfo packageInfo)
            throws JSONException {
        // Keys read with get* are required and throw JSONException when absent, which aborts the
        // whole parse. "cl" and "st" use optString and fall back to an empty string.
        packageInfo.animation = jsonObject.getBoolean("a");
        packageInfo.cover = jsonObject.getString("c");
        packageInfo.classify = jsonObject.optString("cl");
        packageInfo.intro = jsonObject.getString("i");
        packageInfo.name = jsonObject.getString("n");
        packageInfo.watchNum = jsonObject.getInt("w");
        packageInfo.aid = jsonObject.getInt("aid");
        packageInfo.desc = jsonObject.optString("st");
    }

    /**
     * 查询缓存信息
     */
    private Cursor queryCachedPackages(Context context, String java) throws JSONException {
        Cursor cursor;
        SharedPreferences sp = context.getSharedPreferences("handpickdata", Context.MODE_PRIVATE);
        // A missing key defaults to "[]", which yields an empty id list, for example before any
        // refresh has stored data.
        String jsonStr = sp.getString(java, "[]");
        JSONArray jsonArray = new JSONArray(jsonStr);
        int length = jsonArray.length();
        List<JSONObject> jsonObjectList = new ArrayList<JSONObject>();
        for (int i = 0; i < length; i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            jsonObjectList.add(jsonObject);
        }
        List<Integer> idList = new ArrayList<Integer>();
        for (JSONObject jsonObject : jsonObjectList) {
            // Only "aid" is used. A stored array [{"aid":5,...},{"aid":9,...}] queries the DAO
            // with [5, 9].
            int aId = jsonObject.getInt("aid");
            idList.add(aId);
        }
        cursor = DaoFactory.createHePackageDao().query(idList);
        return cursor;
    }

    /**
     * 取出json中的数据在sqlite中查询，封装后返回Cursor对象
     */
    @Override
    public Cursor loadPackageCursor(Context context) throws JSONException {
        Cursor cursor;
        // Banner ids come from the array that refreshHome stores under "bannerjsonarray".
        cursor = queryCachedPackages(context, "bannerjsonarray");
        return cursor;
    }

    @Override
    public HePackageDao.PackageInfo getPackageInfo(Context context, int aId) {
        return queryPackage(DaoFactory.createHePackageDao(), aId);
    }

    /**
     * 查询package，本地没有时从网络获取并保存
     */
    @Override
    public List getPackages(Context context, int[] aids) {
        List<HePackageDao.PackageInfo> packageInfos = new ArrayList<HePackageDao.PackageInfo>();
        HePackageDao hePackageDao = DaoFactory.createHePackageDao();
        for (int aid : aids) {
            // The local row is checked first, and the network is used only on a miss; the fetched
            // package is then saved so later calls find it locally.
            HePackageDao.PackageInfo packageInfo = queryPackage(hePackageDao, aid);
            if (packageInfo == null) {
                String jsonStr = fetchPackageJson(context, aid);
                try {
                    // If the fetched body cannot be parsed, the error is printed and that id is
                    // skipped. The returned list can therefore be shorter than aids.
                    packageInfo = HePackageDao.PackageInfo.getFromJson(jsonStr);
                    hePackageDao.saveOrUpdate(packageInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (packageInfo != null) packageInfos.add(packageInfo);
        }
        return packageInfos;
    }

    /**
     * 网络更新数据，结果通过广播通知
     */
    @Override
    public void updateHomeCategory(Context context, HomeCategory type) {
        // The Handler is created on the calling thread. The callback passes the body to
        // HandPickDispatcher, which picks refreshHome or parseHome by type.
        AccountServiceProvider.getInstance().request(context, new Handler(), type.url, new HandPickCallback(this, type, context));
    }

    @Override
    public void savePackage(Context context, HePackageDao.PackageInfo packageInfo) {
        DaoFactory.createHePackageDao().saveOrUpdate(packageInfo);
    }

    @SneakyThrows
    @Override
    public void refreshHome(Context context, String json) {
        JSONObject jsonObject;
        try {
            // A NullPointerException here is rethrown unchanged, and the dispatcher turns it into
            // a failure broadcast.
            jsonObject = new JSONObject(json);
        } catch (NullPointerException e) {
            throw e;
        }
        // When "rt" is false, nothing is stored and only chosen.notLogin is broadcast.
        boolean login = jsonObject.getBoolean("rt");
        if (login) {
            SharedPreferences.Editor editor = context.getSharedPreferences("handpickdata", Context.MODE_PRIVATE).edit();
            JSONArray jsonArray;
            List<HePackageDao.PackageInfo> handpickList = new ArrayList<HePackageDao.PackageInfo>();
            // "banner" and "special" are optional. Banner items also carry "co" as bannerCover and
            // join the same save list as the "list" items. "special" is only kept as raw JSON.
            if (jsonObject.has("banner")) {
                jsonArray = jsonObject.getJSONArray("banner");
                editor.putString("bannerjsonarray", jsonArray.toString());
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    HePackageDao.PackageInfo packageInfo = new HePackageDao.PackageInfo();
                    fillPackageInfo(item, packageInfo);
                    packageInfo.bannerCover = item.getString("co");
                    handpickList.add(packageInfo);
                }
            }
            if (jsonObject.has("special")) {
                jsonArray = jsonObject.getJSONArray("special");
                editor.putString("specialjsonarray", jsonArray.toString());
            }

            // "list" is required. If it is missing, an exception is thrown before any database
            // write, so neither the preferences nor the rows change.
            jsonArray = jsonObject.getJSONArray("list");
            editor.putString("listjsonarray", jsonArray.toString());
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                HePackageDao.PackageInfo packageInfo = new HePackageDao.PackageInfo();
                fillPackageInfo(item, packageInfo);
                handpickList.add(packageInfo);
            }

            // Preference edits are applied only after every row is saved, so the cached id arrays
            // are not replaced when this transaction fails. On an exception, endTransaction rolls
            // back and updateFailed is broadcast.
            MainDatabaseHelper.database.beginTransaction();

            try {
                HePackageDao handpickdao = DaoFactory.createHePackageDao();
                for (HePackageDao.PackageInfo packageInfo : handpickList)
                    handpickdao.saveOrUpdate(packageInfo);

                MainDatabaseHelper.database.setTransactionSuccessful();
                editor.apply();
                context.sendBroadcast(new Intent(HomeCategory.chosen.updateSucc));
            } catch (Exception e) {
                e.printStackTrace();
                context.sendBroadcast(new Intent(HomeCategory.chosen.updateFailed));
            } finally {
                MainDatabaseHelper.database.endTransaction();
            }

            //获取每日推荐的数据
            try {
                // The list is reused as the output buffer for updateRecommend. This step runs
                // after the success or failure broadcast, so a timeout here can send updateFailed
                // after updateSucc. A JSONException from this step propagates out of refreshHome.
                handpickList.clear();
                updateRecommend(context, handpickList);
            } catch (ConnectTimeoutException e) {
                context.sendBroadcast(new Intent(HomeCategory.chosen.updateFailed));
            }
        } else {
            context.sendBroadcast(new Intent(HomeCategory.chosen.notLogin));
        }
    }

    @Override
    public void savePackages(Context context, List packages) {
        HePackageDao hePackageDao = DaoFactory.createHePackageDao();
        // Any exception is only printed. Without setTransactionSuccessful, endTransaction rolls
        // back the whole batch, and the caller is not told.
        MainDatabaseHelper.database.beginTransaction();
        try {
            // Elements that are not PackageInfo fail with ClassCastException inside the try, so
            // the batch rolls back.
            List<HePackageDao.PackageInfo> itemList = new ArrayList((List<HePackageDao.PackageInfo>) packages);
            for (HePackageDao.PackageInfo item : itemList) {
                hePackageDao.saveOrUpdate(item);
            }
            MainDatabaseHelper.database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            MainDatabaseHelper.database.endTransaction();
        }
    }

    @Override
    public HandpickRecord getHomeCache(Context context) {
        // An empty string means nothing is cached, and the previous cachedRecommend is returned
        // instead.
        String jsonStr = context.getSharedPreferences("rec_data", Context.MODE_PRIVATE).getString("rec", "");
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                cachedRecommend = new HandpickRecord(new JSONObject(jsonStr));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return cachedRecommend;
    }

    /**
     * 解析排行数据
     */
    @Override
    public void parseHome(Context context, String jsonStr) throws JSONException {

        // Follows the same flow as refreshHome for the rank list. The required "list" is stored as
        // "rankjsonarray", and the rows are saved in one transaction. Preferences are applied and
        // rank.updateSucc is broadcast only if every save succeeds. A JSONException before the
        // transaction propagates to the dispatcher.
        JSONObject jsonObject = new JSONObject(jsonStr);
        boolean login = jsonObject.getBoolean("rt");
        if (login) {
            SharedPreferences.Editor editor = context.getSharedPreferences("handpickdata", Context.MODE_PRIVATE).edit();
            List<HePackageDao.PackageInfo> list = new ArrayList<HePackageDao.PackageInfo>();

            JSONArray jsonArray;
            jsonArray = jsonObject.getJSONArray("list");

            editor.putString("rankjsonarray", jsonArray.toString());
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                HePackageDao.PackageInfo packageInfo = new HePackageDao.PackageInfo();
                fillPackageInfo(item, packageInfo);
                list.add(packageInfo);
            }

            MainDatabaseHelper.database.beginTransaction();
            try {
                HePackageDao hePackageDao = DaoFactory.createHePackageDao();
                for (HePackageDao.PackageInfo packageInfo : list) {
                    hePackageDao.saveOrUpdate(packageInfo);
                }
                MainDatabaseHelper.database.setTransactionSuccessful();
                editor.apply();
                context.sendBroadcast(new Intent(HomeCategory.rank.updateSucc));
            } catch (Exception e) {
                e.printStackTrace();
                context.sendBroadcast(new Intent(HomeCategory.rank.updateFailed));
            } finally {
                MainDatabaseHelper.database.endTransaction();
            }
        } else {
            context.sendBroadcast(new Intent(HomeCategory.rank.notLogin));
        }
    }

    /**
     * 获取每日推荐，有新数据时缓存并存入数据库
     */
    public void updateRecommend(Context context, List list) throws JSONException, ConnectTimeoutException {
        // This is a blocking network call. When reached from refreshHome, it runs on the
        // dispatcher's worker thread.
        String jsonStr = AccountServiceProvider.getInstance().get(context, "http://mobile.stickerapp.example/chosen/recommend");
        JSONObject jsonObject = new JSONObject(jsonStr);
        boolean login = jsonObject.getBoolean("rt");
        if (login) {
            SharedPreferences sp = context.getSharedPreferences("rec_data", Context.MODE_PRIVATE);
            long day = jsonObject.getLong("day");
            //本地数据已是最新数据
            if (day == sp.getLong("day", 0)) {
                return;
            }
            // The whole response is cached under "rec", which getHomeCache later parses. It stays
            // even if the transaction below rolls back.
            sp.edit().putString("rec", jsonStr).apply();
            JSONArray jsonArray = jsonObject.getJSONArray("list");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                HePackageDao.PackageInfo records = new HePackageDao.PackageInfo();
                fillPackageInfo(item, records);
                list.add(records);
            }

            // There is no catch here, so a failed save rolls back and its exception leaves this
            // method.
            MainDatabaseHelper.database.beginTransaction();
            try {
                HePackageDao hePackageDao = DaoFactory.createHePackageDao();
                for (HePackageDao.PackageInfo packageInfo : (List<HePackageDao.PackageInfo>) list) {
                    hePackageDao.saveOrUpdate(packageInfo);
                }
                MainDatabaseHelper.database.setTransactionSuccessful();
            } finally {
                MainDatabaseHelper.database.endTransaction();
            }
        }
    }

    /**
     * 从网络获取单个package的json，失败时返回null
     */
    public String fetchPackageJson(Context context, int id) {
        // For id 42 this builds ".../package/42/"; the empty segment appended last adds the
        // trailing slash.
        String url = Uri.parse("http://mobile.stickerapp.example/package").
                buildUpon().appendPath(String.valueOf(id)).appendPath("").build().toString();
        String result = null;
        try {
            // Network and JSON errors are printed and leave result null, which getPackages then
            // passes to getFromJson.
            result = AccountServiceProvider.getInstance().get(context, url);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 查询编辑精选
     */
    @Override
    public Cursor queryChosen(Context context) throws JSONException {
        Cursor cursor;
        // Ids are read from "listjsonarray", which refreshHome writes.
        cursor = queryCachedPackages(context, "listjsonarray");
        return cursor;
    }

    /**
     * 查询排行
     */
    @Override
    public Cursor queryRank(Context context) throws JSONException {
        Cursor cursor;
        // Ids are read from "rankjsonarray", which parseHome writes.
        cursor = queryCachedPackages(context, "rankjsonarray");
        return cursor;
    }

}
