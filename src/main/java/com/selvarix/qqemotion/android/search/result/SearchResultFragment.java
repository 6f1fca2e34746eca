/*
 * Runs a package search for one keyword and shows either a paged result list or a message screen
 * with a pager and ranked packages. newInstance stores the keyword in the arguments, onCreate
 * reads it and gets the search service, and onCreateView starts the first search with
 * SearchResultCallback. That callback calls showResults or showMessage. After that,
 * ResultAdapter's footer calls loadPage, and MoreResultCallback appends each page to packages and
 * packageIds. The destroyed flag, set in onDestroy, lets late callbacks skip view updates.
 */
package com.selvarix.qqemotion.android.search.result;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.framework.log.LoggerFactory;
import com.selvarix.qqemotion.android.search.service.SearchService;
import com.selvarix.qqemotion.android.search.pager.PagerHelper;
import com.selvarix.qqemotion.db.dao.HePackageDao;
import com.selvarix.qqemotion.services.Services;
import com.selvarix.qqemotion.callback.ResultCallback;
import com.selvarix.qqemotion.handpick.HomeDataSource;
import com.selvarix.qqemotion.util.DisplayOptions;

import java.util.List;

import net.tsz.afinal.FinalBitmap;
import org.slf4j.Logger;
import org.json.JSONException;

public class SearchResultFragment extends Fragment {

    static final Logger LOG = LoggerFactory.getLogger("ResultFragment");

    private ListView resultList;
    private ProgressBar loadingBar;
    private ScrollView messageScroll;
    private SearchService searchLoader;
    private OnKeywordSelectedListener host;

    /**
     * Keyword from the arguments. The adapter header reads it, and it is sent with every page
     * request.
     */
    String queryKey;
    private PagerHelper pagerHelper;

    /**
     * Total from the first response; it feeds the header text and the check for an already
     * complete first page.
     */
    int resultCount;
    ResultAdapter resultAdapter;

    /**
     * Both lists are assigned by ResultAdapter's constructor, and packages grows as pages are
     * appended.
     */
    List packages;
    List emotions;

    /**
     * 搜索结果所有表情包id集合
     */
    int[] packageIds = null;

    private ResultCallback initialCallback = new SearchResultCallback(this);

    /**
     * The two arrays are parallel: slot i uses thumbImageIds[i] and thumbTextIds[i], and
     * showMessage fills at most three slots.
     */
    private static final int[] thumbImageIds = {R.id.iv_thumb1, R.id.iv_thumb2, R.id.iv_thumb3};
    private static final int[] thumbTextIds = {R.id.tv_thumb1, R.id.tv_thumb2, R.id.tv_thumb3};
    /**
     * Emotion slot ids of the strip row; the array's length sets how many emotions the adapter can
     * show.
     */
    int[] rowViewIds = {R.id.container_emotion_1, R.id.container_emotion_2, R.id.container_emotion_3,
            R.id.container_emotion_4, R.id.container_emotion_5};

    View.OnClickListener emotionClickListener = new EmotionClickListener(this);

    boolean destroyed = false;

    public static SearchResultFragment newInstance(String queryKey) {
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle args = new Bundle();
        args.putString("queryKey", queryKey);
        fragment.setArguments(args);
        return fragment;
    }

    private ResultCallback moreCallback = new MoreResultCallback(this);

    /**
     * Last page number sent to the search service; 0 means no page has been requested yet.
     */
    private int currentPage = 0;

    /**
     * Ignores a request equal to the last one, because the footer asks on every bind. For example,
     * after page 2 is requested, two more binds asking for 2 send nothing.
     */
    void loadPage(int page){
        if (page == currentPage) return;
        currentPage = page;
        searchLoader.searchPackagesByPage(getActivity(), queryKey, moreCallback, page);
        LOG.debug("加载第 " + page + " 页数据");
    }

    /**
     * Copies each package's aid and appends the new ids after the existing ones by copying into a
     * larger array. For example, [4, 9] plus packages with aids 7 and 3 gives [4, 9, 7, 3]. An
     * empty first list leaves an empty array rather than null.
     */
    void appendPackageIds(List packageInfos){
        int length = packageInfos.size();
        int[] result = new int[length];
        for (int i = 0 ; i < length; i++){
            result[i] = ((HePackageDao.PackageInfo)packageInfos.get(i)).aid;
        }

        if (packageIds == null){
            packageIds = result;
        }else{
            int[] prev = packageIds;
            int prevLength = prev.length;
            int appendLength = result.length;;
            packageIds = new int[prevLength + appendLength];
            for (int i = 0; i < prevLength; i++){
                packageIds[i] = prev[i];
            }
            for (int i = 0; i < appendLength; i++){
                packageIds[i + prevLength] = result[i];
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnKeywordSelectedListener){
            host = (OnKeywordSelectedListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments that newInstance sets.
        queryKey = getArguments().getString("queryKey");
        searchLoader = Services.getSettings().getSearchService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_result, container, false);

        loadingBar = (ProgressBar) view.findViewById(R.id.pb_progress);
        messageScroll = (ScrollView) view.findViewById(R.id.scrollView1);
        resultList = (ListView) view.findViewById(R.id.lv_result);

        //首次加载数据
        searchLoader.searchPackages(getActivity(), queryKey, initialCallback);

        return view;
    }

    /**
     * Replaces any earlier adapter. The new adapter stores both lists on this fragment, and the
     * list becomes visible while the message and progress views are hidden.
     */
    final void showResults(List packages, List emotions){
        //显示结果
        resultAdapter = new ResultAdapter(this, packages, emotions);
        resultList.setAdapter(resultAdapter);
        resultList.setVisibility(View.VISIBLE);
        messageScroll.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);

        //表情包点击事件
        resultList.setOnItemClickListener(new ResultItemClickListener(this));
    }

    /**
     * Shows the message screen: the text, a new PagerHelper pager, a retry button, and up to three
     * ranked packages from the settings' data store.
     */
    final void showMessage(String message){
        resultList.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
        messageScroll.setVisibility(View.VISIBLE);

        TextView messageView = (TextView) messageScroll.findViewById(R.id.tv_message);
        messageView.setText(message);

        ViewPager pager = (ViewPager) messageScroll.findViewById(R.id.vp_promotion);
        LinearLayout pointGroup = (LinearLayout) messageScroll.findViewById(R.id.ll_point_group);
        pagerHelper = new PagerHelper(getActivity(), pager, pointGroup, host);
        pagerHelper.init();

        View retry = messageScroll.findViewById(R.id.tv_retry);
        retry.setOnClickListener(new RetryClickListener(this));

        HomeDataSource source = Services.getSettings().getDataStore();
        try {
            List list = HePackageDao.getListFromCursor(source.queryRank(getActivity()));

            int length = list.size();
            // ThumbnailClickListener receives every ranked id, not only the ones shown, together
            // with the tapped slot's index.
            int[] ids = new int[length];
            for (int i = 0; i < length; i++){
                ids[i] = ((HePackageDao.PackageInfo) list.get(i)).aid;
            }

            ThumbnailClickListener listener = new ThumbnailClickListener(this, ids);
            FinalBitmap loader = FinalBitmap.create(getActivity());

            int index = 0;
            for (Object object : list){
                HePackageDao.PackageInfo info = (HePackageDao.PackageInfo) object;
                // Stops once all three thumbnail slots are used. For example, five ranked packages
                // fill slots 0 to 2, titled "1.", "2." and "3.".
                if (index >= thumbImageIds.length) break;
                ImageView thumb = (ImageView) messageScroll.findViewById(thumbImageIds[index]);
                loader.display(thumb, info.getThumbCover(), DisplayOptions.create(getResources()));
                thumb.setTag(index);
                thumb.setOnClickListener(listener);
                TextView title = (TextView) messageScroll.findViewById(thumbTextIds[index]);

                title.setText((index + 1)  + "." + info.name);
                index++;
            }
        } catch (JSONException e) {
            // A JSONException while reading the rank data is printed, and the thumbnails are left
            // unfilled.
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        LOG.debug("onDestroy");
    }
}
