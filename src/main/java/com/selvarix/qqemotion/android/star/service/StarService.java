/*
 * Background service that keeps the user's starred emotions and emotion packages in step with a
 * remote account service. Static helpers such as starPackage build intents, and the action of each
 * intent picks a branch in onHandleIntent, which the IntentService worker runs one intent at a
 * time. Star and unstar requests pass through four pending queues kept as JSON arrays in the
 * "starToBeCommitted" preferences: each intent appends its item, posts every queued entry and
 * keeps only the ones that failed, so earlier failures are retried next time. A sync pulls the
 * remote lists, adds whatever is missing locally, broadcasts when something was added, and hands
 * package detail fetches to a one-thread scheduler.
 */
package com.selvarix.qqemotion.android.star.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.selvarix.qqemotion.android.framework.log.LoggerFactory;
import com.selvarix.qqemotion.android.star.data.ConcernManager;
import com.selvarix.qqemotion.android.star.data.StarStore;
import com.selvarix.qqemotion.d.net.AccountServiceProvider;
import com.selvarix.qqemotion.handpick.HomeDataSource;
import com.selvarix.qqemotion.db.DaoFactory;
import com.selvarix.qqemotion.db.dao.HePackageDao;
import com.selvarix.qqemotion.services.Services;

import net.tsz.afinal.http.AjaxParams;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.slf4j.Logger;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与收藏相关的后台服务
 */
public class StarService extends IntentService {
    private static Logger LOGGER = LoggerFactory.getLogger("StarService");

    /**
     * A single thread, so package emotion fetches queued by syncPackages run one after another in
     * submission order, outside the IntentService worker, and may still be running after
     * onHandleIntent returns.
     */
    private ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    /**
     * The platform instantiates the service through this public no-argument constructor; the empty
     * string becomes the name of the IntentService worker thread.
     */
    public StarService() {
        super("");
    }

    public StarService(String name) {
        super(name);
    }

    @Override
    public void onDestroy() {
        // Already submitted fetches still run; the worker thread ends once they finish.
        scheduler.shutdown();
        super.onDestroy();
    }

    /**
     * Fallback removal that copies every element except the one at index into a new array, e.g.
     * [a, b, c] with index 1 gives [a, c]; an index out of range yields a plain copy. The input is
     * only read, so callers must go on with the returned array.
     */
    private JSONArray copyWithoutIndex(JSONArray array, int index) {
        JSONArray result = new JSONArray();

        for (int i = 0; i < array.length(); ++i) {
            if (i != index) {
                try {
                    result.put(array.get(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * 同步数据，非常耗时，只应该在后台运行
     */
    private void syncData() {
        // Fetches both remote lists in one GET. When "rt" is true, emotions are merged before
        // packages, so a missing "emotion_list" throws before packages are touched; a false "rt"
        // leaves local data as it is.
        try {
            String result = AccountServiceProvider.getInstance().get(this, "http://api.sample-host.example/collect/");
            JSONObject resultJson = new JSONObject(result);

            if (resultJson.getBoolean("rt")) {
                JSONArray emotions = resultJson.getJSONArray("emotion_list");
                syncEmotions(emotions);
                JSONArray packages = resultJson.getJSONArray("package_list");
                syncPackages(packages);
            }
        } catch (JSONException | ConnectTimeoutException e) {
            // Errors are only printed; no retry is scheduled here.
            e.printStackTrace();
        }
    }

    /**
     * 启动同步
     *
     * @param context
     */
    public static void startSync(Context context) {
        Intent intent = new Intent(context, StarService.class);
        // The action string is the only routing key and must match a case label in onHandleIntent.
        intent.setAction("com.selvarix.qqemotion.SYNC_DATA");
        context.startService(intent);
    }

    /**
     * 收藏表情包
     *
     * @param context
     * @param packageId 表情包ID
     */
    public static void starPackage(Context context, long packageId) {
        Intent intent = new Intent(context, StarService.class);
        intent.setAction("com.selvarix.qqemotion.STAR_PACKAGE");
        // A non-positive id is left out, so onHandleIntent falls back to its default of -1 and
        // only retries what is already queued.
        if (packageId > 0) {
            intent.putExtra("packageId", packageId);
        }
        context.startService(intent);
    }

    /**
     * 收藏表情
     *
     * @param context
     * @param emotionUrl
     */
    public static void starEmotion(Context context, String emotionUrl) {
        Intent intent = new Intent(context, StarService.class);
        intent.setAction("com.selvarix.qqemotion.STAR_EMOTION");
        // With a null URL no extra is set, and the intent just retries the pending emotion queue.
        if (emotionUrl != null) {
            intent.putExtra("emotionUrl", emotionUrl);
        }
        context.startService(intent);
    }

    /**
     * Builds a path from the package's aid plus an empty segment, which ends the URL with a slash,
     * and GETs it. Only when "rt" is true is the "e" string stored in info.emotions and the record
     * saved or updated; otherwise info is left unchanged. Parse errors and timeouts go to the
     * caller, which is PackageSyncTask on the scheduler thread.
     */
    void fetchPackageEmotions(HePackageDao.PackageInfo info) throws JSONException, ConnectTimeoutException {
        Uri uri = Uri.parse("http://api.sample-host.example/package").buildUpon()
                .appendPath(String.valueOf(info.aid))
                .appendPath("").build();

        String result = AccountServiceProvider.getInstance().get(this, uri.toString());
        JSONObject resultJson = new JSONObject(result);
        if (resultJson.getBoolean("rt")) {
            info.emotions = resultJson.getString("e");
            DaoFactory.createHePackageDao().saveOrUpdate(info);
        }
    }

    /**
     * Compares the server's package list with the locally starred packages by id. For each unknown
     * id it creates a local record if the data source has none, stars the package and schedules a
     * fetch of its emotions. A JSONException stops the loop: packages already handled stay
     * starred, but no broadcast is sent.
     */
    private void syncPackages(JSONArray packages) {
        StarStore starStore = ConcernManager.getStarStore();
        List<HePackageDao.PackageInfo> myPackages = starStore.getStarredPackages(this);
        Set<Long> myPackageIds = new HashSet<>(myPackages.size());

        for (HePackageDao.PackageInfo packageInfo : myPackages) {
            // aid is an int widened to long so it can match the long ids read from the server.
            myPackageIds.add((long) packageInfo.aid);
        }

        // 检查这些ID有哪些是本地收藏里不存在的，放在待收藏列表里
        try {
            int length = packages.length();
            // 记录是否有新数据添加
            boolean hasNewData = false;

            HomeDataSource dataStore = Services.getSettings().getDataStore();
            // 倒序遍历
            for (int i = length - 1; i >= 0; --i) {
                // The loop runs from last to first, so new packages are starred in reverse of the
                // server order.
                JSONObject pack = packages.getJSONObject(i);
                long id = pack.getLong("id");
                if (!myPackageIds.contains(id)) {
                    // 此表情包是新增的
                    // 记录新增
                    hasNewData = true;

                    // This object is what the fetch task receives: if the data source already has
                    // the package, it carries only aid; otherwise it also carries the fields read
                    // below.
                    HePackageDao.PackageInfo packageInfo = new HePackageDao.PackageInfo();
                    // The server id is narrowed to int here, and the same cast is used for the
                    // data source lookup.
                    packageInfo.aid = (int) id;

                    // 本地数据中不存在此表情包，重新创建一个
                    if (dataStore.getPackageInfo(this, (int) id) == null) {
                        // The short keys a, c, w and t hold the animation flag, cover, watch count
                        // and name; a missing key throws and ends the whole package sync.
                        packageInfo.animation = pack.getBoolean("a");
                        packageInfo.cover = pack.getString("c");
                        packageInfo.watchNum = pack.getInt("w");
                        packageInfo.name = pack.getString("t");

                        dataStore.savePackage(this, packageInfo);
                    }

                    // 这时候本地的表情包已经创建完毕了，添加到收藏列表里
                    starStore.addStarredPackage(this, id, false);

                    // 然后开始获取详细的表情信息
                    scheduler.execute(new PackageSyncTask(this, packageInfo));
                }
            }

            // 全部数据同步完毕，发送通知：
            if (hasNewData) {
                // This broadcast covers packages only; syncEmotions sends its own, so one sync can
                // send two SYNC_NEW_DATA broadcasts.
                sendBroadcast(new Intent("com.selvarix.qqemotion.SYNC_NEW_DATA"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 同步收藏的表情包，非常耗时间，应该只在后台进行
     *
     * @param id
     * @return
     */
    private boolean commitStarPackage(long id) throws JSONException, ConnectTimeoutException {
        // Returns true only when the server replied and its "rt" field is true. A null reply
        // counts as a failure; a reply without "rt" throws, which the caller also treats as a
        // failure, so the id stays queued.
        LOGGER.debug("提交表情包收藏：" + id);

        AjaxParams params = new AjaxParams("package_id", id);
        String result = AccountServiceProvider.getInstance().post(this, "http://api.sample-host.example/collect/package", params);

        LOGGER.debug("提交结果：" + result);

        if (result != null) {
            JSONObject resultJson = new JSONObject(result);
            return resultJson.getBoolean("rt");
        } else {
            return false;
        }
    }

    /**
     * Same contract as commitStarPackage, with the URL posted under emotion_url: false on a null
     * reply, otherwise the server's "rt".
     */
    private boolean commitStarEmotion(String emotionUrl) throws JSONException, ConnectTimeoutException {
        LOGGER.debug("提交单个表情收藏：" + emotionUrl);

        AjaxParams params = new AjaxParams("emotion_url", emotionUrl);
        String result = AccountServiceProvider.getInstance().post(this, "http://api.sample-host.example/collect/emotion", params);

        LOGGER.debug("提交结果：" + result);

        if (result != null) {
            JSONObject resultJson = new JSONObject(result);
            return resultJson.getBoolean("rt");
        } else {
            return false;
        }
    }

    /**
     * 取消收藏
     *
     * @param context
     * @param packageId
     */
    public static void unstarPackage(Context context, long packageId) {
        Intent intent = new Intent(context, StarService.class);
        intent.setAction("com.selvarix.qqemotion.UN_STAR_PACKAGE");
        if (packageId > 0) {
            intent.putExtra("packageId", packageId);
        }
        context.startService(intent);
    }

    /**
     * 取消表情收藏
     *
     * @param context
     * @param emotionUrl
     */
    public static void unstarEmotion(Context context, String emotionUrl) {
        Intent intent = new Intent(context, StarService.class);
        intent.setAction("com.selvarix.qqemotion.UN_STAR_EMOTION");
        if (emotionUrl != null) {
            intent.putExtra("emotionUrl", emotionUrl);
        }
        context.startService(intent);
    }

    /**
     * Adds every remote URL that is absent from the local starred list. On a JSONException it
     * returns at once, keeping the URLs added so far but skipping the broadcast.
     */
    private void syncEmotions(JSONArray emotions) {
        StarStore starStore = ConcernManager.getStarStore();
        List<String> runtimeCollections = starStore.getStarredEmotions(this);
        // The set copy gives constant-time membership checks against the local list.
        Set<String> runtimeEmotions = new HashSet<>(runtimeCollections);

        // 记录是否有新数据添加
        boolean hasNewData = false;

        // 倒序遍历
        for (int i = emotions.length() - 1; i >= 0; --i) {
            try {
                String emotionUrl = emotions.getString(i);

                if (!runtimeEmotions.contains(emotionUrl)) {
                    hasNewData = true;

                    // 添加到收藏列表
                    starStore.addStarredEmotion(this, emotionUrl, false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
        }

        // 全部数据同步完毕，发送数据更新通知
        if (hasNewData) {
            sendBroadcast(new Intent("com.selvarix.qqemotion.SYNC_NEW_DATA"));
        }
    }

    /**
     * Posts to the package removal endpoint; a null reply gives false, otherwise the server's "rt"
     * decides.
     */
    private boolean commitUnstarPackage(long packageId) throws JSONException, ConnectTimeoutException {
        LOGGER.debug("提交表情包收藏：" + packageId);

        AjaxParams params = new AjaxParams("package_id", packageId);
        String result = AccountServiceProvider.getInstance().post(this, "http://api.sample-host.example/collect/package/remove", params);

        LOGGER.debug("提交结果：" + result);

        if (result != null) {
            JSONObject resultJson = new JSONObject(result);
            return resultJson.getBoolean("rt");
        } else {
            return false;
        }
    }

    /**
     * The removal counterpart of commitStarEmotion, with the same null-reply and "rt" handling.
     */
    private boolean commitUnstarEmotion(String emotionUrl) throws JSONException, ConnectTimeoutException {
        LOGGER.debug("取消单个表情收藏：" + emotionUrl);

        AjaxParams params = new AjaxParams("emotion_url", emotionUrl);
        String result = AccountServiceProvider.getInstance().post(this, "http://api.sample-host.example/collect/emotion/remove", params);

        LOGGER.debug("提交结果：" + result);

        if (result != null) {
            JSONObject resultJson = new JSONObject(result);
            return resultJson.getBoolean("rt");
        } else {
            return false;
        }
    }

    /**
     * Runs on the IntentService worker thread one intent at a time, so another intent never
     * interleaves with the read, modify and write of a preference queue. The NewApi suppression
     * covers JSONArray.remove, whose absence is handled by catching NoSuchMethodError.
     */
    @Override
    @SuppressLint("NewApi")
    protected void onHandleIntent(Intent intent) {
        // 检查行为
        String action = intent.getAction();

        // An action that matches no case does nothing.
        switch (action) {
            case "com.selvarix.qqemotion.SYNC_DATA":
                syncData();
                break;
            case "com.selvarix.qqemotion.STAR_PACKAGE": {
                LOGGER.debug("提交表情包收藏信息");

                // 先取出待提交数据
                String jsonString = getSharedPreferences("starToBeCommitted", MODE_PRIVATE).getString("packages", "[]");
                // Pending ids survive restarts because they are kept in preferences rather than in
                // memory.
                JSONArray packages;
                try {
                    packages = new JSONArray(jsonString);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // 解析失败那么重置
                    getSharedPreferences("starToBeCommitted", MODE_PRIVATE).edit().putString("packages", "[]").apply();
                    // Returning here also drops the id carried by this intent, since it is
                    // appended only after a successful parse.
                    return;
                }

                // 然后检查本次是否添加了新数据
                long id = intent.getLongExtra("packageId", -1);
                // -1 is the default when no extra was set, so only ids above zero are queued.
                if (id > 0) {
                    packages.put(id);

                    LOGGER.debug("新表情包收藏：" + id);
                }

                int length = packages.length();
                // results[i] records whether entry i was accepted; any failure, including a thrown
                // parse or timeout error, leaves it false so the entry is kept.
                boolean[] results = new boolean[length];
                // Entries are posted strictly in queue order, and because each error is caught per
                // entry, a timeout on one does not stop the rest from being tried.
                for (int i = 0; i < length; ++i) {
                    try {
                        results[i] = commitStarPackage(packages.getLong(i));
                    } catch (JSONException | ConnectTimeoutException e) {
                        e.printStackTrace();
                        results[i] = false;
                    }
                }

                // 逆序遍历，删除提交成功的项目
                for (int i = length - 1; i >= 0; --i) {
                    // Removing from the highest index down keeps the lower indices valid: with [5,
                    // 7, 9] and results [true, false, true], index 2 and then index 0 go, leaving
                    // [7].
                    if (results[i]) {
                        try {
                            // On the fallback path packages is replaced by a copy, and the later
                            // iterations work on that copy.
                            packages.remove(i);
                        } catch (NoSuchMethodError e) {
                            // 旧版本系统没有此方法
                            packages = copyWithoutIndex(packages, i);
                        }
                    }
                }

                // 保存未提交的数据
                getSharedPreferences("starToBeCommitted", MODE_PRIVATE).edit().putString("packages", packages.toString()).apply();

                // Only the failed entries were written back, so they are posted again by the next
                // intent with this action.
                break;
            }
            // The same queue flow as the package branch, with URL strings stored under the
            // "emotions" key.
            case "com.selvarix.qqemotion.STAR_EMOTION": {
                LOGGER.debug("提交表情收藏信息");

                // 先取出待提交数据
                String jsonString = getSharedPreferences("starToBeCommitted", MODE_PRIVATE).getString("emotions", "[]");
                JSONArray emotions;
                try {
                    emotions = new JSONArray(jsonString);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // 解析失败那么重置
                    getSharedPreferences("starToBeCommitted", MODE_PRIVATE).edit().putString("emotions", "[]").apply();
                    return;
                }

                // 然后检查本次是否添加了新数据
                String emotionUrl = intent.getStringExtra("emotionUrl");
                if (emotionUrl != null) {
                    // Appended at the end, so the newest URL is posted after all older pending
                    // ones.
                    emotions.put(emotionUrl);

                    LOGGER.debug("新表情收藏：" + emotionUrl);
                }

                int length = emotions.length();
                boolean[] results = new boolean[length];
                for (int i = 0; i < length; ++i) {
                    try {
                        results[i] = commitStarEmotion(emotions.getString(i));
                    } catch (JSONException | ConnectTimeoutException e) {
                        e.printStackTrace();
                        results[i] = false;
                    }
                }

                // 逆序遍历，删除提交成功的项目
                for (int i = length - 1; i >= 0; --i) {
                    // The same reverse-order removal as the package branch, so each index still
                    // points at its original entry.
                    if (results[i]) {
                        try {
                            emotions.remove(i);
                        } catch (NoSuchMethodError e) {
                            // 旧版本系统没有此方法
                            emotions = copyWithoutIndex(emotions, i);
                        }
                    }
                }

                // 保存未提交的数据
                getSharedPreferences("starToBeCommitted", MODE_PRIVATE).edit().putString("emotions", emotions.toString()).apply();
                // The stored queue is overwritten with what remains, possibly an empty array.
                break;
            }

            // Mirror of the star-package flow on its own "unStarPackages" queue, so a star and an
            // unstar of the same id sit in separate queues and are posted independently.
            case "com.selvarix.qqemotion.UN_STAR_PACKAGE": {
                LOGGER.debug("提交表情包取消收藏信息");

                // 先取出待提交数据
                String jsonString = getSharedPreferences("starToBeCommitted", MODE_PRIVATE).getString("unStarPackages", "[]");
                JSONArray packages;
                try {
                    packages = new JSONArray(jsonString);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // 解析失败那么重置
                    getSharedPreferences("starToBeCommitted", MODE_PRIVATE).edit().putString("unStarPackages", "[]").apply();
                    return;
                }

                // 然后检查本次是否添加了新数据
                long id = intent.getLongExtra("packageId", -1);
                if (id > 0) {
                    packages.put(id);

                    LOGGER.debug("新表情包取消收藏：" + id);
                }

                int length = packages.length();
                boolean[] results = new boolean[length];
                for (int i = 0; i < length; ++i) {
                    try {
                        // Each pass posts every pending removal again until the server returns
                        // true for it.
                        results[i] = commitUnstarPackage(packages.getLong(i));
                    } catch (JSONException | ConnectTimeoutException e) {
                        e.printStackTrace();
                        results[i] = false;
                    }
                }

                // 逆序遍历，删除提交成功的项目
                for (int i = length - 1; i >= 0; --i) {
                    if (results[i]) {
                        try {
                            packages.remove(i);
                        } catch (NoSuchMethodError e) {
                            // 旧版本系统没有此方法
                            packages = copyWithoutIndex(packages, i);
                        }
                    }
                }

                // 保存未提交的数据
                getSharedPreferences("starToBeCommitted", MODE_PRIVATE).edit().putString("unStarPackages", packages.toString()).apply();

                break;
            }
            // The same flow for emotion URLs on the "unStarEmotions" queue.
            case "com.selvarix.qqemotion.UN_STAR_EMOTION": {
                LOGGER.debug("提交表情取消收藏信息");

                // 先取出待提交数据
                String jsonString = getSharedPreferences("starToBeCommitted", MODE_PRIVATE).getString("unStarEmotions", "[]");
                JSONArray emotions;
                try {
                    emotions = new JSONArray(jsonString);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // 解析失败那么重置
                    getSharedPreferences("starToBeCommitted", MODE_PRIVATE).edit().putString("unStarEmotions", "[]").apply();
                    return;
                }

                // 然后检查本次是否添加了新数据
                String emotionUrl = intent.getStringExtra("emotionUrl");
                // Without a URL extra the branch only retries the pending removals.
                if (emotionUrl != null) {
                    emotions.put(emotionUrl);

                    LOGGER.debug("新表情取消收藏：" + emotionUrl);
                }

                int length = emotions.length();
                boolean[] results = new boolean[length];
                for (int i = 0; i < length; ++i) {
                    try {
                        results[i] = commitUnstarEmotion(emotions.getString(i));
                    } catch (JSONException | ConnectTimeoutException e) {
                        e.printStackTrace();
                        results[i] = false;
                    }
                }

                // 逆序遍历，删除提交成功的项目
                for (int i = length - 1; i >= 0; --i) {
                    if (results[i]) {
                        try {
                            emotions.remove(i);
                        } catch (NoSuchMethodError e) {
                            // 旧版本系统没有此方法
                            emotions = copyWithoutIndex(emotions, i);
                        }
                    }
                }

                // 保存未提交的数据
                getSharedPreferences("starToBeCommitted", MODE_PRIVATE).edit().putString("unStarEmotions", emotions.toString()).apply();
                // The remaining array replaces the stored queue, which keeps the queue from
                // growing with entries that already succeeded.
                break;
            }
        }
    }
}
