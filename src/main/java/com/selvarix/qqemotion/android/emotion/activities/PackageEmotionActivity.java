/*
 * Shows one or more emotion packages in a pager with a package bar, loaded from an id array, a
 * JSON string or a view link according to the dataType extra. The first onResume starts
 * LoadPackagesTask. The task and FragmentSwitchReceiver exchange fragment switches by broadcast,
 * and sendFragmentBroadcast holds these back while the activity is paused. Tapping an emotion
 * calls showPreview, which records the file name, shows the thumbnail and starts a download;
 * DownloadStatusReceiver matches the result against pendingFileName. Both receivers are registered
 * in onResume and unregistered in onPause, and the other PreviewView methods delegate to
 * emotionView.
 */
package com.selvarix.qqemotion.android.emotion.activities;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.emotion.fragment.ContentFragmentCallback;
import com.selvarix.qqemotion.android.emotion.fragment.EmotionContentFragment;
import com.selvarix.qqemotion.android.emotion.fragment.LoadingFragment;
import com.selvarix.qqemotion.android.emotion.fragment.PageFragmentCallback;
import com.selvarix.qqemotion.android.emotion.mode.ViewMode;
import com.selvarix.qqemotion.android.emotion.mode.ViewModeManager;
import com.selvarix.qqemotion.android.emotion.service.EmotionDownloadService;
import com.selvarix.qqemotion.android.emotion.view.EmotionPreviewView;
import com.selvarix.qqemotion.android.emotion.view.PreviewView;
import com.selvarix.qqemotion.android.emotion.view.TypeGifView;
import com.selvarix.qqemotion.android.framework.log.LoggerFactory;
import com.selvarix.qqemotion.android.statistics.service.StatisticService;
import com.selvarix.qqemotion.android.statistics.service.StatisticSource;
import com.selvarix.qqemotion.base.BaseActivity;
import com.selvarix.qqemotion.db.dao.HePackageDao;
import com.selvarix.qqemotion.frontend2014.views.NewPackageBar;
import com.selvarix.qqemotion.frontend2_0.activity.MainActivity2_0;
import com.selvarix.qqemotion.services.Services;
import com.selvarix.qqemotion.util.ActivityHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.json.JSONException;

public class PackageEmotionActivity extends BaseActivity implements ContentFragmentCallback, PageFragmentCallback, PreviewView {

    static final Logger LOG = LoggerFactory.getLogger("PackageEmotionActivity");
    /**
     * Makes the load run once per activity instance, on its first onResume, rather than on every
     * return to the foreground.
     */
    private boolean loaded = false;
    /**
     * True between onResume and onPause, which is the span in which the fragment receiver is
     * registered.
     */
    private boolean resumed = false;
    /**
     * Holds fragment broadcasts made while paused. Sent then, they would reach no registered
     * receiver, so onResume sends them in the order they were made.
     */
    private final List<Intent> pendingFragmentIntents = new ArrayList<Intent>();

    private ImageView viewModeButton;
    private ImageView toTopButton;
    private BroadcastReceiver fragmentReceiver = new FragmentSwitchReceiver(this);
    private BroadcastReceiver downloadReceiver = new DownloadStatusReceiver(this);
    private View.OnClickListener clickListener = new PackageClickListener(this);

    NewPackageBar packageBar;
    EmotionContentFragment emotionFragment;
    LoadingFragment listFragment;
    PreviewView emotionView;
    /**
     * The loaded HePackageDao.PackageInfo items in page order, set by LoadPackagesTask on the main
     * thread.
     */
    List packages;
    /**
     * The imgURL of the most recent showPreview; download broadcasts for any other name are
     * ignored.
     */
    String pendingFileName;
    /**
     * Set by loadFromUri (on the loading thread) when the link is malformed; LoadPackagesTask
     * shows it on the main thread. A well-formed link to an unknown id leaves it null, and the
     * data error message shows instead.
     */
    String linkError;

    /**
     * Expects at least five path segments, the first three exactly "android", "v02", "view", and a
     * numeric id in the fifth. For example, /android/v02/view/x/123 loads package 123. Any
     * mismatch keeps the message in linkError and returns null.
     */
    private List loadFromUri(Intent intent) {
        Uri uri = intent.getData();
        List<String> list = uri.getPathSegments();
        if (list == null || list.size() < 5) {
            linkError = "\u8868\u60c5\u5730\u5740\u6709\u8bef";
            return null;
        }

        String[] targetPrefix = {"android", "v02", "view"};
        int i = 0;
        int len = targetPrefix.length;
        while (i < len) {
            // Segments are compared by index, so a link beginning android/v01/view fails here. The
            // fourth segment is not checked at all.
            if (!targetPrefix[i].equals(list.get(i))) {
                linkError = "\u8868\u60c5\u5730\u5740\u6709\u8bef";
                return null;
            }
            i++;
        }

        int id;
        try {
            id = Integer.parseInt(list.get(4));
        } catch (Exception e) {
            linkError = "\u8868\u60c5\u5730\u5740\u6709\u8bef";
            return null;
        }

        // Uses the same data store lookup as the id array path, with a one-element array.
        return Services.getSettings().getDataStore().getPackages(this, new int[]{id});
    }

    /**
     * Opens packages given as JSON, which loadFromJson parses and stores on the loading thread;
     * index is the page to show first.
     */
    public static void startWithJson(Context context, String jsonStr, int index) {
        Intent intent = new Intent(context, PackageEmotionActivity.class);
        intent.putExtra(DataType.JSON_STR.intentKey, jsonStr);
        intent.putExtra("dataType", DataType.JSON_STR.type);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }

    /**
     * Starts the activity on top of a built stack whose root is MainActivity2_0 with its declared
     * parents, so Back leads there rather than to the caller.
     */
    public static void startWithBackStack(Context context, int[] ids, int index) {
        Intent intent = buildIdsIntent(context, ids, index);

        // 构造并将回退栈压入Activity栈(建立与Application栈的联系)
        Intent rootIntent = new Intent(context, MainActivity2_0.class);
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context)
                .addNextIntentWithParentStack(rootIntent).addNextIntent(intent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // on each call. If the send is cancelled, the trace is only printed and nothing opens.
        PendingIntent pendingIntent = taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the given package ids in the caller's current task, without the built back stack.
     */
    public static void startWithIds(Context context, int[] ids, int index) {
        Intent intent = buildIdsIntent(context, ids, index);
        context.startActivity(intent);
    }

    /**
     * The keys written here must match what loadPackages, loadFromIds and LoadPackagesTask read:
     * dataType, index and the ID_ARRAY key.
     */
    private static Intent buildIdsIntent(Context context, int[] ids, int index) {
        Intent intent = new Intent(context, PackageEmotionActivity.class);
        intent.putExtra(DataType.ID_ARRAY.intentKey, ids);
        intent.putExtra("dataType", DataType.ID_ARRAY.type);
        intent.putExtra("index", index);
        return intent;
    }

    private List loadFromIds(Intent intent) {
        int[] ids = intent.getIntArrayExtra(DataType.ID_ARRAY.intentKey);
        List data = Services.getSettings().getDataStore().getPackages(this, ids);
        return data;
    }

    /**
     * The parsed packages are also saved to the data store. If getListFromJson throws, data stays
     * null and LoadPackagesTask shows the data error message.
     */
    private List loadFromJson(Intent intent) {
        List data = null;
        String jsonStr = intent.getStringExtra(DataType.JSON_STR.intentKey);
        try {
            data = HePackageDao.PackageInfo.getListFromJson(jsonStr);
            Services.getSettings().getDataStore().savePackages(this, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * actionType 0 tells FragmentSwitchReceiver to add the loading fragment.
     */
    final void broadcastShowList() {
        //发送广播
        Intent intent = new Intent("com.selvarix.qqemotion.action.performFragmentTransactionReceiver");
        intent.putExtra("actionType", 0);
        sendFragmentBroadcast(intent);
    }

    /**
     * actionType 1 makes FragmentSwitchReceiver build the pager and select initIndex.
     */
    final void broadcastInitIndex(int initIndex) {
        Intent intent = new Intent("com.selvarix.qqemotion.action.performFragmentTransactionReceiver");
        intent.putExtra("actionType", 1);
        intent.putExtra("initIndex", initIndex);
        sendFragmentBroadcast(intent);
    }

    /**
     * Sending while paused would reach no receiver, so the intent is queued for onResume instead.
     */
    private void sendFragmentBroadcast(Intent intent) {
        if (resumed) {
            sendBroadcast(intent);
        } else {
            pendingFragmentIntents.add(intent);
        }
    }

    /**
     * Keeps the package bar and the pager on the same index; it is used for the first page and
     * whenever a page settles.
     */
    final void selectPackage(int initIndex) {
        packageBar.setSelectedIndex(initIndex);
        emotionFragment.setCurrentPage(initIndex);
    }

    private void requestFrontend() {
        ActivityHelper.setVisibilityListener(this, new PackageFrontendListener(this));
    }

    private void registerFragmentReceiver() {
        IntentFilter filter = new IntentFilter("com.selvarix.qqemotion.action.performFragmentTransactionReceiver");
        registerReceiver(fragmentReceiver, filter);
    }

    private void unregisterFragmentReceiver() {
        unregisterReceiver(fragmentReceiver);
    }

    private void registerDownloadReceiver() {
        IntentFilter intentFilter = new IntentFilter("com.selvarix.qqemotion.DOWNLOAD_FRONTEND_FINISH");
        intentFilter.addAction("com.selvarix.qqemotion.DOWNLOAD_FRONTEND_FAILED");
        intentFilter.addAction("com.selvarix.qqemotion.DOWNLOAD_BACKGROUND_FINISH");
        registerReceiver(downloadReceiver, intentFilter);
    }

    /**
     * Replaces the standard action bar with a custom view that holds the package bar and the back
     * button. packageBar is assigned only here, so it must run before LoadPackagesTask finishes.
     */
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setCustomView(R.layout.view_emot_new_pkg_actionbar);
        packageBar = (NewPackageBar) actionBar.getCustomView().findViewById(R.id.newPackageBar);

        actionBar.getCustomView().findViewById(R.id.action_back).setOnClickListener(clickListener);
    }

    /**
     * Called from onCreate with the stored mode and after each toggle. A mode other than list or
     * grid leaves both buttons as they are.
     */
    private void updateViewMode(ViewMode viewMode) {
        if (viewMode == ViewMode.list) {
            toTopButton.setVisibility(View.VISIBLE);
            viewModeButton.setImageResource(R.drawable.frontend1_7_change_size_grid_icon);
        } else if (viewMode == ViewMode.grid) {
            toTopButton.setVisibility(View.GONE);
            viewModeButton.setImageResource(R.drawable.frontend1_7_change_size_line_icon);
        }
    }

    /**
     * Reads the mode back after toggling, so the buttons and the logged statistic follow the
     * stored mode; ending in list logs a grid-to-list switch.
     */
    final void toggleViewMode() {
        ViewModeManager viewModeManager = ViewModeManager.getInstance();
        viewModeManager.toggleMode(this);
        ViewMode viewMode = viewModeManager.getMode(this);
        updateViewMode(viewMode);

        if (viewMode == ViewMode.list) {
            StatisticService.logEmotionGridToList(this);
        } else {
            StatisticService.logEmotionListToGrid(this);
        }
    }

    /**
     * Runs on LoadPackagesTask's background thread. A missing dataType extra reads as -1, maps to
     * OTHER and takes the link path, which is how view links reach loadFromUri.
     */
    final List loadPackages() {
        Intent intent = getIntent();
        int dataTypeValue = intent.getIntExtra("dataType", -1);
        DataType dataType = DataType.getType(dataTypeValue);
        List data;
        switch (dataType) {
            case ID_ARRAY:
                data = loadFromIds(intent);
                break;
            case JSON_STR:
                data = loadFromJson(intent);
                break;
            default:
                data = loadFromUri(intent);
                break;
        }

        return data;
    }

    @Override
    public void clear() {
        emotionView.clear();
    }

    @Override
    public void onPageSelected(int position) {
        packageBar.setSelectedIndex(position);
    }

    @Override
    public void showPreview(int id, String imgURL, Drawable dr) {
        pendingFileName = imgURL;
        emotionView.showDrawable(dr);
        EmotionDownloadService.startFrontendDownload(this, id, imgURL);
    }

    @Override
    public void showDrawable(Drawable drawable) {
        emotionView.showDrawable(drawable);
    }

    @Override
    public void showDrawableForKey(Drawable drawable, String key) {
        emotionView.showDrawableForKey(drawable, key);
    }

    @Override
    public void showFile(String key, File file) {
        emotionView.showFile(key, file);
    }

    @Override
    public void hide() {
        emotionView.hide();
    }

    @Override
    public void onPageSettled(int position) {
        selectPackage(position);
    }

    @Override
    public boolean isShown() {
        return emotionView.isShown();
    }

    public List getPackages() {
        return packages;
    }

    @Override
    public void onRefresh() {
        emotionView.hide();
    }

    @Override
    public void reloadData() {
        packageBar.refresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_emotion);

        View layout = findViewById(R.id.static_preview_layout);
        TypeGifView typeGifView = (TypeGifView) findViewById(R.id.type_gif_view);
        ImageView staticImageView = (ImageView) findViewById(R.id.static_image_view);

        viewModeButton = (ImageView) findViewById(R.id.viewModeButton);
        viewModeButton.setOnClickListener(clickListener);
        toTopButton = (ImageView) findViewById(R.id.toTopButton);
        toTopButton.setOnClickListener(clickListener);

        View backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(clickListener);

        View transparentTouch = findViewById(R.id.transparentTouchView);
        View progressView = findViewById(R.id.preview_progress);
        TextView progressMsg = (TextView) findViewById(R.id.preview_msg);
        View previewBackground = findViewById(R.id.preview_background);
        // The preview view that DownloadStatusReceiver and every PreviewView method of this
        // activity delegate to.
        emotionView = new EmotionPreviewView(this, layout, typeGifView, staticImageView
                , transparentTouch, previewBackground, progressMsg, progressView, StatisticSource.emotGrid);

        // Sets packageBar, which LoadPackagesTask fills after loading.
        setupActionBar();

        //设置viewMode初始值
        updateViewMode(ViewModeManager.getInstance().getMode(this));

        // Loading starts in onResume rather than here, once the receivers are registered.
        requestFrontend();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //注册下载监听
        registerDownloadReceiver();
        //注册Fragment广播监听
        registerFragmentReceiver();
        // Set after both registrations and before the flush, so the queued broadcasts go to a
        // registered FragmentSwitchReceiver.
        resumed = true;
        for (Intent pending : pendingFragmentIntents) {
            sendBroadcast(pending);
        }
        pendingFragmentIntents.clear();

        // The first resume starts loading at the page index from the launching intent; later
        // resumes keep the pages already loaded.
        if (!loaded) {
            loaded = true;
            int pageIndex = getIntent().getIntExtra("index", 0);
            LoadPackagesTask task = new LoadPackagesTask(this);
            task.execute(new Integer[]{pageIndex});
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //取消Fragment广播
        resumed = false;
        // resumed is cleared before unregistering, so fragment broadcasts made from here on are
        // queued instead of sent.
        unregisterFragmentReceiver();
        //取消下载监听
        unregisterReceiver(downloadReceiver);
    }
}
