/*
 * Builds the header of a package detail list, showing cover, name, type, watch count, expandable
 * intro, emotion count, star and share tabs and up to five related packages, with a download
 * button in the footer that comes from the base class. On construction it either requests the
 * package from the server, when the stored data is stale or missing, or loads the stored emotion
 * and related JSON. Loading puts the emotion JSON on packageInfo, and SaveEmotionsTask parses it
 * into emotionUrls and writes rows off the UI thread before calling bindHeader. Header views exist
 * only after onCreateHeader runs, so bindHeader and notifyDataSetChanged check for null before
 * touching them.
 */
package com.selvarix.qqemotion.android.emotion.packagelist;

import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.app.MainDatabaseHelper;
import com.selvarix.qqemotion.android.emotion.entity.EmotionEntity;
import com.selvarix.qqemotion.android.emotion.model.EmotionItem;
import com.selvarix.qqemotion.android.emotion.mode.ViewMode;
import com.selvarix.qqemotion.android.emotion.mode.ViewModeManager;
import com.selvarix.qqemotion.android.framework.log.LoggerFactory;
import com.selvarix.qqemotion.android.framework.text.TextUtils2;
import com.selvarix.qqemotion.android.star.data.ConcernManager;
import com.selvarix.qqemotion.d.net.AccountService;
import com.selvarix.qqemotion.d.net.AccountServiceProvider;
import com.selvarix.qqemotion.services.storage.CacheDirectory;
import com.selvarix.qqemotion.db.DaoFactory;
import com.selvarix.qqemotion.db.dao.EmotionDao;
import com.selvarix.qqemotion.db.dao.HePackageDao;
import com.selvarix.qqemotion.util.DisplayOptions;

import net.tsz.afinal.FinalBitmap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackageDetailAdapter extends PackageHeaderAdapterBase {

    /**
     * One worker thread shared by every instance, so tasks submitted here, such as the star write,
     * run one at a time in submission order.
     */
    static final Executor loadExecutor = Executors.newSingleThreadExecutor();
    Logger log = LoggerFactory.getLogger("GridLikeListAdapter");

    FragmentActivity activity;
    private FinalBitmap imageLoader;
    HePackageDao.PackageInfo packageInfo;
    private View loadingView;
    /**
     * Stays null until requestEmotions sends a request; once it is set, later requestEmotions
     * calls only show the loading message and send nothing.
     */
    AccountService httpClient;

    // intro
    TextView introText;
    TextView introToggleText;
    /**
     * Starts true and is flipped on each click of the intro toggle.
     */
    boolean introExpanded = true;

    // related emotion
    View listTab;
    private View gridTab;
    private TextView listTabText;
    private TextView gridTabText;
    /**
     * Ids of the five related-package cells; bindRelatedViews fills them in this order and hides
     * any cell past the end of the list.
     */
    private int[] relatedViewIds = {R.id.related_package_1, R.id.related_package_2, R.id.related_package_3,
            R.id.related_package_4, R.id.related_package_5,};
    /**
     * One DetailClickListener serves the tabs, the related cells and the download button, because
     * it tells them apart by view id.
     */
    private View.OnClickListener relatedClickListener = new DetailClickListener(this);
    /**
     * EmotionItem entries parsed from relatedLists; it stays null until a non-empty JSON string
     * has been parsed.
     */
    private List relatedPackages;
    private View.OnClickListener downloadClickListener = new DownloadClickListener(this);
    /**
     * Volatile because parseEmotionUrls assigns it on the SaveEmotionsTask background thread while
     * the UI thread reads it in bindHeader and updateEmotionCount.
     */
    volatile List emotionUrls;
    private TextView emotionCountText;
    View.OnClickListener introToggleListener = new IntroToggleClickListener(this);
    View headerView;
    // download button, in the footer
    View downloadButton;
    TextView downloadButtonText;

    /**
     * packageInfo must be non-null. Network or cache is chosen right away, so loading can start
     * before any header view exists.
     */
    public PackageDetailAdapter(FragmentActivity activity
            , HePackageDao.PackageInfo data, EmotionPreviewListener previewListener, EmotionModeListener modeListener) {

        super(activity, previewListener, modeListener);

        this.activity = activity;
        this.packageInfo = data;
        this.imageLoader = FinalBitmap.create(activity);
        // The footer belongs to the base class, so the download views can be found here even
        // though no header has been built yet.
        this.downloadButton = footerContainer.findViewById(R.id.download_button);
        this.downloadButtonText = (TextView) footerContainer.findViewById(R.id.download_button_text);

        // Cached JSON is loaded with persist false, which stops SaveEmotionsTask from saving the
        // package record again.
        if (packageInfo.shouldUpdateEmotions() || !packageInfo.hasEmotionsData()) {
            requestEmotions();

        } else {
            loadEmotions(data.emotions, false);
            parseRelatedLists(data.relatedLists);
        }
    }

    /**
     * Hides the whole related container when there are no related packages. Otherwise it fills one
     * cell per item and makes the leftover cells invisible rather than gone, so the row keeps its
     * layout; for example 3 items fill cells 1 to 3 and leave cells 4 and 5 invisible.
     */
    void bindRelatedViews(View header) {
        View relatedLayout = header.findViewById(R.id.related_package_container);
        if (relatedPackages == null || relatedPackages.size() <= 0) {
            relatedLayout.setVisibility(View.GONE);
            return;
        }

        relatedLayout.setVisibility(View.VISIBLE);

        for (int i = 0; i < relatedViewIds.length; i++) {
            RelativeLayout relatedPackage = (RelativeLayout) relatedLayout.findViewById(relatedViewIds[i]);

            if (i < relatedPackages.size()) {
                EmotionItem emotionItem = (EmotionItem) relatedPackages.get(i);
                relatedPackage.setVisibility(View.VISIBLE);
                // DetailClickListener reads this id tag to open the related package.
                relatedPackage.setTag(emotionItem.getId());
                relatedPackage.setOnClickListener(relatedClickListener);

                // load related package cover
                ImageView cover = (ImageView) relatedPackage.getChildAt(0);
                // Child 0 of each cell is the cover image and child 1 is the name label, so the
                // cell layout has to keep that order.
                TextView name = (TextView) relatedPackage.getChildAt(1);
                name.setText(TextUtils2.ellipsize(emotionItem.getName(), 4));
                imageLoader.display(cover, "http://pic.emoji-app.example/" + emotionItem.getImageKey() + "@0e_100w_100h_0c_0i_1o_90Q_1x.jpg",
                        DisplayOptions.create(activity.getResources()));
            } else {
                relatedPackage.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Inserts one EmotionEntity per element of the emotion JSON array inside a single transaction.
     * The transaction is marked successful only after the last insert, so a JSON error part way
     * through rolls back the rows already inserted in this call. endTransaction in finally closes
     * the transaction on both paths.
     */
    void saveEmotionsToDb(String emotions, int impressCount) {
        MainDatabaseHelper.database.beginTransaction();
        EmotionDao emotionDao = DaoFactory.createEmotionDao();
        try {
            JSONArray emotionArray = new JSONArray(emotions);
            for (int i = 0; i < emotionArray.length(); i++) {
                JSONObject emotion = emotionArray.getJSONObject(i);
                emotionDao.insert(new EmotionEntity(emotion, impressCount));
            }
            MainDatabaseHelper.database.setTransactionSuccessful();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            MainDatabaseHelper.database.endTransaction();
        }
    }

    /**
     * The JSON goes onto packageInfo first because SaveEmotionsTask parses packageInfo.emotions,
     * not its own copy; persist decides whether the package record is saved too.
     */
    void loadEmotions(final String emotions, boolean persist) {
        packageInfo.emotions = emotions;

        new SaveEmotionsTask(this, persist, emotions).execute((Object[]) null);
    }

    /**
     * A null or empty string leaves relatedPackages as it was. A parse error part way keeps the
     * items read before the bad element.
     */
    final void parseRelatedLists(String relatedLists) {
        if (!TextUtils.isEmpty(relatedLists)) {
            relatedPackages = new ArrayList();
            try {
                JSONArray emotionItemJsonArray = new JSONArray(relatedLists);
                for (int i = 0; i < emotionItemJsonArray.length(); i++) {
                    JSONObject emotionItemJson = emotionItemJsonArray.getJSONObject(i);
                    relatedPackages.add(new EmotionItem(emotionItemJson));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows how many emotions were parsed, or blank before any have been.
     */
    private void updateEmotionCount() {
        if (emotionUrls == null) {
            emotionCountText.setText("");
        } else {
            emotionCountText.setText(emotionUrls.size() + "");
        }
    }

    /**
     * Hides both intro views when there is no intro. Otherwise it registers an
     * ExpandableTextListener for a two-line collapsed view, with show-all and collapse labels in
     * plain and coloured form, and only then sets the intro text, so the listener is already in
     * place for the next layout pass.
     */
    final void updateIntro() {
        String intro = packageInfo.intro;

        if (intro == null || intro.length() <= 0) {
            introText.setVisibility(View.GONE);
            introToggleText.setVisibility(View.GONE);
        } else {

            introText.setVisibility(View.VISIBLE);
            introToggleText.setVisibility(View.VISIBLE);
            introText.setText("");
            setExpandableText(introText, 2, "……　　显示全部", "……　　<font color=\"#eb334f\">显示全部</font>", "收起"
                    , "<font color=\"#eb334f\">收起</font>");
            introText.setText(intro);
        }
    }

    /**
     * Shows the loading message in the empty row and sends at most one request per adapter. The
     * Handler made here ties the PackageInfoCallback to the looper of the calling thread.
     */
    final void requestEmotions() {
        showMessage("正在获取表情...");

        if (httpClient == null) {
            log.debug("发送请求请求表情数据");
            httpClient = AccountServiceProvider.getInstance();

            String url = Uri.parse("http://mobile.emoji-app.example/package")
                    .buildUpon()
                    .appendPath(String.valueOf(packageInfo.aid))
                    .appendPath("")
                    .build().toString()
                    ;
            httpClient.request(activity, new Handler(), url, new PackageInfoCallback(this));
        }
    }

    /**
     * Runs on the SaveEmotionsTask background thread, and on the callback thread after a failed
     * request, so each refetch is posted to the UI thread instead of being made here. A missing
     * string posts FetchOnNullRunnable, an empty array posts FetchOnEmptyRunnable and a parse
     * error posts FetchOnErrorRunnable, and all three keep the current emotionUrls. For example
     * [{"u":"a","uc":"b"}] yields a single EmotionUrl built from "a" and "b".
     */
    final void parseEmotionUrls() {
        String emotionBuilder = this.packageInfo.emotions;
        if (emotionBuilder != null && emotionBuilder.length() > 0) {
            try {
                JSONArray emotionsJson = new JSONArray(emotionBuilder);
                if (emotionsJson.length() == 0) {
                    activity.runOnUiThread(new FetchOnEmptyRunnable(this));
                } else {
                    // emotionUrls is replaced only for a non-empty array. Each element needs both
                    // "u" and "uc"; a missing key goes to the error path and leaves the previous
                    // list in place.
                    List parsedUrls = new ArrayList();
                    int emotionsJsonLength = emotionsJson.length();
                    for (int i = 0; i < emotionsJsonLength; i++) {
                        JSONObject emotionPiece = emotionsJson.getJSONObject(i);
                        String url = emotionPiece.getString("u");
                        String urlComputed = emotionPiece.getString("uc");

                        HePackageDao.EmotionUrl emotionUrl = new HePackageDao.EmotionUrl(url, urlComputed);
                        parsedUrls.add(emotionUrl);
                    }
                    emotionUrls = parsedUrls;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                activity.runOnUiThread(new FetchOnErrorRunnable(this));
            }
        } else {
            activity.runOnUiThread(new FetchOnNullRunnable(this));
        }
    }

    final void toggleIntro() {
        introExpanded = !introExpanded;
        updateIntro();
    }

    @Override
    protected View onCreateHeader(ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View header = layoutInflater.inflate(R.layout.item_package_detail_list_header, parent, false);
        this.headerView = header;

        // init Title image
        ((BitmapDrawable) ((ImageView) header.findViewById(R.id.header_background)).getDrawable())
                .setTileModeX(Shader.TileMode.REPEAT);
        ((TextView) header.findViewById(R.id.package_name)).setText(this.packageInfo.name);

        // init loading views
        loadingView = header.findViewById(R.id.loading_view);
        // The loading indicator starts visible only in list mode, and hideLoading clears it once
        // the emotions are bound.
        if (ViewModeManager.getInstance().getMode(activity) == ViewMode.list) {
            loadingView.setVisibility(View.VISIBLE);
        }

        // 表情数
        emotionCountText = (TextView) header.findViewById(R.id.small_emotion_count);
        updateEmotionCount();

        // init Intro
        introText = (TextView) header.findViewById(R.id.intro_text);
        introToggleText = (TextView) header.findViewById(R.id.intro_toggle_text);
        introToggleText.setOnClickListener(introToggleListener);
        updateIntro();

        // init info
        ((TextView) header.findViewById(R.id.package_type))
                .setText(this.packageInfo.animation ? R.string.dynamic : R.string.static_);
        ((TextView) header.findViewById(R.id.watch_count))
                .setText(activity.getString(R.string.compute_watch_count, this.packageInfo.watchNum));

        // parse related emotions
        listTab = header.findViewById(R.id.list_tab);
        // The share button is held as gridTab, and setTabState styles it as the second tab.
        gridTab = header.findViewById(R.id.share_button);
        listTabText = (TextView) header.findViewById(R.id.list_tab_textview);
        gridTabText = (TextView) header.findViewById(R.id.grid_tab_textview);
        // Both tabs use the same listener, which tells them apart by view id.
        listTab.setOnClickListener(relatedClickListener);
        gridTab.setOnClickListener(relatedClickListener);
        bindRelatedViews(header);

        // set thumbnail
        imageLoader.display(header.findViewById(R.id.package_img), this.packageInfo.getThumbCover(),
                DisplayOptions.create(activity.getResources()));

        // The first tab look comes from the stored star state, and setTabState(false) also
        // attaches the star tab's listener.
        boolean isStarred = ConcernManager.getInstance().isStarred(this.packageInfo.aid);
        setTabState(isStarred);

        return header;
    }

    public void setExpandableText(TextView textView, int unexpandedLineCount, String ellipsisTextWithoutTag
            , String ellipsisTextWithTag, String backTextWithoutTag, String backTextWithtag) {

        // The first text seen is kept in the view's tag, and later calls leave that tag alone.
        if (textView.getTag() == null) {
            textView.setTag(textView.getText());
        }

        ViewTreeObserver viewTreeObserver = textView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ExpandableTextListener(this, textView, unexpandedLineCount
                , ellipsisTextWithoutTag, ellipsisTextWithTag, backTextWithtag));
    }

    @Override
    public File getEmotionFile(String detailAdapterParam) {
        // Resolves the name against the cache emotion directory; the file is not created or
        // checked here.
        return new File(CacheDirectory.getEmotionDir(this.activity), detailAdapterParam);
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * When starred, the left tab is selected and shows the liked label, and the share tab looks
     * normal. When not starred it is the reverse, and the star tab's click listener is attached
     * again, undoing the removal made in DetailClickListener.
     */
    public void setTabState(boolean isStarred) {
        if (isStarred) {
            listTab.setBackgroundResource(R.drawable.tab_selected);
            listTabText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_tab_left_like, 0, 0, 0);
            listTabText.setTextColor(Color.rgb(100, 100, 100));
            listTabText.setText(R.string.liked);

            gridTab.setBackgroundResource(R.drawable.tab_normal);
            gridTabText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_tab_right_list, 0, 0, 0);
            gridTabText.setTextColor(Color.rgb(255, 255, 255));
        } else {
            listTab.setBackgroundResource(R.drawable.tab_normal);
            listTabText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_tab_left_unlike, 0, 0, 0);
            listTabText.setTextColor(Color.rgb(255, 255, 255));
            listTabText.setText(R.string.like);

            gridTab.setBackgroundResource(R.drawable.tab_selected);
            gridTabText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_tab_right_grid, 0, 0, 0);
            gridTabText.setTextColor(Color.rgb(100, 100, 100));
            listTab.setOnClickListener(relatedClickListener);
        }
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Null re-enables the button with its default label, and any other string disables it and
     * shows that string. Clicks are routed to the DetailClickListener, which replaces the
     * DownloadClickListener that enableDownloadButton set.
     */
    public void setDownloadStatus(String downloadStatus) {
        downloadButton.setOnClickListener(relatedClickListener);
        if (downloadStatus == null) {
            downloadButton.setEnabled(true);
            downloadButtonText.setText(activity.getString(R.string.download_package));
        } else {
            downloadButton.setEnabled(false);
            downloadButtonText.setText(downloadStatus);
        }
    }

    /**
     * Reloads the header cover, so headerView must already exist.
     */
    public void refreshThumbnail() {
        imageLoader.display(headerView.findViewById(R.id.package_img), this.packageInfo.getThumbCover(),
                DisplayOptions.create(activity.getResources()));
    }

    /**
     * Switches the footer button to the copy-to-gallery action that DownloadClickListener handles.
     */
    public void enableDownloadButton() {
        downloadButton.setOnClickListener(downloadClickListener);
        downloadButton.setEnabled(true);
        downloadButtonText.setText(activity.getString(R.string.sync_emotions_to_gallery));
    }

    /**
     * Shown in the empty row, which takes the place of the emotions until there are some.
     */
    void showMessage(String message) {
        setEmptyText(message);
    }

    /**
     * Shows the parsed emotions (null or empty keeps the empty row) and ends the header's loading
     * state once the header exists.
     */
    void bindHeader(String name, List emotionUrls) {
        if (loadingView != null) {
            hideLoading();
        }
        // The empty message is set before setEmotions, so the empty row already shows it when the
        // list is null or empty.
        if (emotionUrls == null || emotionUrls.isEmpty()) {
            showMessage("这个表情包还没有表情");
        }
        setEmotions(name, emotionUrls);
    }

    /**
     * Only the page being shown (busy) loads grid thumbnails. The others keep blank cells until
     * they are shown.
     */
    public void setBusy(boolean busy) {
        setUseThumbnail(busy);
    }

    /**
     * A selection belongs to one mode, so it is dropped on switching.
     */
    @Override
    public void switchToList() {
        selectedEmotion = null;
    }

    @Override
    public void switchToGrid() {
        selectedUrl = null;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // This can run before onCreateHeader, while the count view is still null.
        if (this.emotionCountText != null) {
            updateEmotionCount();
        }
    }
}
