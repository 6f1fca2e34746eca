/*
 * Runs the splash screen: onCreate shows the version text and starts SplashInitTask. That task
 * calls back into this activity from a background thread to seed first-run data or apply version
 * upgrades, and then configures the shared HTTP client. The currentAppVersion value stored in the
 * DEFAULT_EMOTIONS preferences links these steps, since upgrades compare it with the installed
 * version code. Work that touches the UI is posted through runOnUiThread, and onDestroy cancels
 * the task.
 */
package com.selvarix.qqemotion.splash;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.app.EmotionApplication;
import com.selvarix.qqemotion.android.bbs.data.BbsHomeCache;
import com.selvarix.qqemotion.android.bbs.model.BbsHomeData;
import com.selvarix.qqemotion.android.classify.remote.ClassifyLoader;
import com.selvarix.qqemotion.android.concern.data.ConcernStore;
import com.selvarix.qqemotion.android.concern.data.SuggestStore;
import com.selvarix.qqemotion.android.framework.text.update.UpdateTimer;
import com.selvarix.qqemotion.android.search.service.HotWordsStore;
import com.selvarix.qqemotion.android.statistics.service.StatisticService;
import com.selvarix.qqemotion.framework.startup.SearchDictionaryInstaller;
import com.selvarix.qqemotion.framework.startup.RequestCodeMap;
import com.selvarix.qqemotion.framework.startup.StartupTask;
import com.selvarix.qqemotion.services.Services;
import com.selvarix.qqemotion.handpick.HomeDataSource;
import com.selvarix.qqemotion.handpick.HomeInitData;
import com.selvarix.qqemotion.d.net.AccountService;
import com.selvarix.qqemotion.d.net.AccountServiceProvider;
import com.selvarix.qqemotion.services.storage.CacheDirectory;
import com.selvarix.qqemotion.util.NetworkUtils;
import com.selvarix.qqemotion.util.UrlHeaders;
import com.selvarix.qqemotion.util.zip.ZipExtractor;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.FinalHttp;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends com.selvarix.qqemotion.base.BaseActivity {

    /**
     * Created with the activity and started once in onCreate; an AsyncTask instance cannot be
     * executed twice.
     */
    private AsyncTask initTask = new SplashInitTask(this);
    /**
     * Set when loadInitialData runs; SplashInitTask forwards it as the main activity's "first"
     * extra.
     */
    boolean initStarted = false;

    /**
     * Called from the background task, so the message display is posted to the UI thread.
     */
    private void showMessage(final int message) {
        runOnUiThread(new ShowMessageRunnable(this, message));
    }

    /**
     * Runs each registered StartupTask for the versions after from, up to and including to: going
     * from 3 to 5 runs the tasks for 4 and 5 and skips versions that have none. The installed
     * version code is then stored so the same steps are not repeated at the next launch.
     */
    final void runVersionUpgrades(int from, int to) {
        showMessage(R.string.version_update);
        for (int i = from + 1; i <= to; i++) {
            StartupTask launcher = RequestCodeMap.forVersion(i);
            if (launcher != null) {
                launcher.run(this);
            }
        }
        getSharedPreferences("DEFAULT_EMOTIONS", Context.MODE_PRIVATE).edit()
                .putInt("currentAppVersion", getVersionCode(getApplicationContext())).commit();

    }

    /**
     * Asks the launcher, through its install-shortcut broadcast, for a home-screen icon that opens
     * this activity; the duplicate extra set to false asks it not to add a second icon.
     */
    public static void addShortcut(Context context) {
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context, R.drawable.icon);

        shortcut.putExtra("duplicate", false);

        Intent launchIntent = new Intent(context, SplashActivity.class);
        // NEW_TASK is needed because the shortcut starts the activity from outside any existing
        // task.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);

        context.sendBroadcast(shortcut);
    }


    /**
     * Returns the installed versionCode, or Integer.MAX_VALUE if the package lookup fails.
     */
    final int getVersionCode(Context context) {
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return Integer.MAX_VALUE;
        }
        return pi.versionCode;
    }

    /**
     * Refreshes hot search words only when UpdateTimer reports that the updateHotWord interval has
     * passed.
     */
    final void updateHotWords() {
        if (UpdateTimer.needsUpdate(this, "updateHotWord"))
            HotWordsStore.refreshHotWords(this);
    }

    /**
     * Dictionary updates need both a Wi-Fi connection and an elapsed updateDic interval.
     */
    final void updateDictionary() {
        if (!NetworkUtils.isWifi(this)) return;
        if (!UpdateTimer.needsUpdate(this, "updateDic")) return;
        Services.getSettings().getSearchService().updateDictionary(this);

    }

    /**
     * First-run seeding fills the home, classify and forum caches from bundled init data, then
     * fetches the concern and suggestion pages over the network. A JSONException or
     * ConnectTimeoutException skips the remaining steps inside the try. Asset extraction,
     * dictionary install, version recording and shortcut creation still run afterwards.
     */
    final void loadInitialData() {
        initStarted = true;
        showMessage(R.string.version_init);
        try {
            HomeDataSource homeDataSource = Services.getSettings().getDataStore();
            homeDataSource.parseHome(this, HomeInitData.loadRankInitData(this));
            homeDataSource.refreshHome(this, HomeInitData.loadChosenInitData(this));
            ClassifyLoader classifyLoader = new ClassifyLoader();
            classifyLoader.saveCachedData(this, ClassifyLoader.readInitData(this));
            BbsHomeData bbsHomeData = new BbsHomeData(new JSONObject(BbsHomeData.readInitDataAsset(this)));
            BbsHomeCache.getInstance(this).save(bbsHomeData);
            // This network fetch runs on the calling background thread, and its body is stored as
            // the concern data.
            String initObject = AccountServiceProvider.getInstance().get(this, "http://mobile.sticker-app.example/page/home");
            ConcernStore.getInstance().saveConcern(this, initObject);

            String suggestData = AccountServiceProvider.getInstance().get(this, "http://mobile.sticker-app.example/page/");
            SuggestStore suggestStore = new SuggestStore(this);
            suggestStore.saveSuggest(suggestData);
        } catch (JSONException ignore) {
            ignore.printStackTrace();
        } catch (ConnectTimeoutException ignore) {
            ignore.printStackTrace();
        }
        //拷贝assets/cache下的表情包到FinalBitmap的缓存目录和AppEmot的已下载目录
        extractBundledAssets();
        //安装词库
        SearchDictionaryInstaller.installDictionary(this, getAssets());
        SearchDictionaryInstaller.reloadDictionary(this, getAssets());
        //初始化版本号
        getSharedPreferences("DEFAULT_EMOTIONS", Context.MODE_PRIVATE).edit()
                .putInt("currentAppVersion", getVersionCode(getApplicationContext())).commit();

        addShortcut(getApplicationContext());
    }

    //初始化默认表情包
    private void extractBundledAssets() {
        try {
            ZipExtractor extractor = new ZipExtractor(getAssets().open("app_emot.zip"),
                    CacheDirectory.getEmotionDir(this).getAbsolutePath());
            extractor.extract();

            // Files bundled under assets/cache are copied into the disk cache directory, which is
            // created first if absent; an IOException stops the remaining copies.
            File cache_dir = net.tsz.afinal.utils.Utils.getDiskCacheDir(this, "");
            if (!cache_dir.exists()) cache_dir.mkdirs();
            String[] names = getAssets().list("cache");
            for (String fname : names)
                CacheDirectory.copy(getAssets().open("cache" + File.separator + fname), new File(cache_dir, fname));
        } catch (IOException ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * Sets global FinalHttp headers for the user agent and the account ticket, then registers each
     * URL's extra headers from UrlHeaders.ENTRIES with one call per header string. Only after that
     * is PostInitRunnable posted to the UI thread.
     */
    final void initHttpClient() {
        AccountService accountService = AccountServiceProvider.getInstance();
        net.tsz.afinal.a_2.a = net.tsz.afinal.a_2.b(this);
        FinalHttp.addHeader("User-Agent", EmotionApplication.userAgent());
        FinalHttp.addHeader("ticket", accountService.getTicket2(this));
        for (Map.Entry entry : (Set<Map.Entry>) UrlHeaders.ENTRIES.entrySet()) {
            String url = (String) entry.getKey();
            String[] headers = (String[]) entry.getValue();
            for (String header : headers) {
                net.tsz.afinal.c.d.a(url, header);
            }
        }
        runOnUiThread(new PostInitRunnable(this));
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.splash_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash2_0);
        TextView versionText = (TextView) findViewById(R.id.versionText);
        versionText.setText(AppVersionText.getVersionText(this));
        initTask.execute(new Void[0]);
        MobclickAgent.onEvent(this, "startSplash");
        MobclickAgent.updateOnlineConfig(this);
        StatisticService.logStartupSplash(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling with interruption lets a sleep in the task end early, and onPostExecute is
        // not called for a cancelled task.
        initTask.cancel(true);
        super.onDestroy();
    }
}
