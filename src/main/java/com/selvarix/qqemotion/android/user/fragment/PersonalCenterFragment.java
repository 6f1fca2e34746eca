/*
 * Builds the personal center screen: a profile header, three emotion sections read from local
 * stores and a topic section loaded remotely. onAttach reads the user session from BbsHomeCache,
 * onCreateView binds the views, hooks clickable ones to a shared PersonalCenterClickListener and
 * starts LoadTopicsTask, onActivityCreated draws nickname and avatar, and onStart re-reads the
 * recent, starred and package lists. Avatar changes go from chooseAvatar to the picker result,
 * UploadAvatarDialog and onActivityResult code 2; nickname edits go through NickNameDialog and
 * code 1. The views must be assigned before refreshSections or the topic task touch them.
 */
package com.selvarix.qqemotion.android.user.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a.a.a.a_2;
import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.bbs.data.BbsHomeCache;
import com.selvarix.qqemotion.android.bbs.forum.NickNameDialog;
import com.selvarix.qqemotion.android.bbs.forum.UploadAvatarDialog;
import com.selvarix.qqemotion.android.bbs.model.BbsHomeData;
import com.selvarix.qqemotion.android.framework.log.LoggerFactory;
import com.selvarix.qqemotion.android.framework.widget.RoundImageView;
import com.selvarix.qqemotion.android.recent.db.RecentEmotDao;
import com.selvarix.qqemotion.android.star.data.StarDbStore;
import com.selvarix.qqemotion.android.star.data.StarStore;
import com.selvarix.qqemotion.android.user.cache.CurrentUserCache;
import com.selvarix.qqemotion.android.user.profile.UserProfile;
import com.selvarix.qqemotion.db.DaoFactory;
import com.selvarix.qqemotion.db.dao.HePackageDao;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.slf4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCenterFragment extends com.selvarix.qqemotion.base.BaseFragment {

    /**
     * Created in onAttach, before any section or avatar code needs it.
     */
    private FinalBitmap imageLoader;
    private static final Logger LOG = LoggerFactory.getLogger("PersonalCenterFragment");
    private ImageView backButton;
    private TextView nameText;
    private ImageView editNameArrow;
    private RoundImageView avatarImage;

    //最近使用的表情
    private RelativeLayout recentHeader;
    private LinearLayout recentGrid;
    private TextView recentEmptyText;
    private TextView recentMoreText;
    private ImageView recentArrow;

    //收藏的表情
    private RelativeLayout starHeader;
    private LinearLayout starGrid;
    private TextView starEmptyText;
    private TextView starCountText;
    private ImageView starArrow;

    //收藏的表情包
    private RelativeLayout packageHeader;
    private LinearLayout packageGrid;
    private TextView packageCountText;
    private TextView packageEmptyText;
    private ImageView packageArrow;

    //我的话题
    RelativeLayout topicHeader;
    /**
     * These topic views, with topicHeader above, are package-visible because LoadTopicsTask sets
     * their text, visibility and listener after the topic fetch.
     */
    LinearLayout topicList;
    LinearLayout topicEmptyLayout;
    TextView topicEmptyText;
    TextView topicCountText;
    ImageView topicArrow;
    ProgressBar loadingBar;

    //最近使用列表
    private List recentList;
    //收藏线上表情列表
    private List starList;
    //收藏表情包列表
    private List packageList;

    /**
     * Set to the host activity in onAttach; PersonalCenterClickListener starts most screens
     * through it.
     */
    Context context;
    /**
     * Home data loaded in onAttach; only its user is used here, for the header and the nickname
     * dialog, and loadUser re-reads it after edits.
     */
    private BbsHomeData userSession;
    private UserProfile profile; //用户信息
    /**
     * Started in onCreateView and cancelled in onDestroy.
     */
    private LoadTopicsTask topicsTask;

    /**
     * Written by LoadTopicsTask from a successful result; null before that.
     */
    List topics;


    /**
     * One listener for every clickable view; it dispatches on view id.
     */
    View.OnClickListener clickListener = new PersonalCenterClickListener(this);

    /**
     * 把表情包的Json串解析成EmotionUrl列表
     * @param urls 表情图片信息的Json串
     */
    private List parseEmotionUrls(String urls) {
        // An empty or null string yields an empty list, so callers never get null.
        List result = new ArrayList();
        if(!TextUtils.isEmpty(urls)) {
            try {
                // Expects a JSON array of objects with "u" and "uc" keys; for example
                // [{"u":"a","uc":"b"}] gives one EmotionUrl("a","b"). Malformed JSON or a missing
                // key throws JSONException, which is only printed, so the entries parsed before
                // the failure are still returned.
                JSONArray temp = new JSONArray(urls);
                for (int i = 0, n = temp.length(); i < n; i++) {
                    JSONObject json = temp.getJSONObject(i);
                    result.add(new HePackageDao.EmotionUrl(json.getString("u"), json.getString("uc")) );
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 显示表情包的4张缩略图
     * @param entry 表情包布局，前4个子View为表情缩略图
     * @param emotionUrls 表情图片信息列表
     */
    private void showEmotionThumbs(RelativeLayout entry, List emotionUrls) {
        for(int j = 0; j < 4; j++) {
            ImageView thumb = (ImageView) entry.getChildAt(j);
            // Four slots: with 2 urls, slots 0 and 1 load thumbnails and slots 2 and 3 get the
            // bg_blue_corners_5dp drawable, so stale images in a reused slot are replaced.
            if (emotionUrls.size() > 0 && j < emotionUrls.size()) {
                HePackageDao.EmotionUrl url = (HePackageDao.EmotionUrl) emotionUrls.get(j);
                imageLoader.display(thumb, url.getThumbUrl(), getActivity().getResources());
            } else {
                thumb.setImageResource(R.drawable.bg_blue_corners_5dp);
            }
        }
    }

    //选择头像
    final void chooseAvatar(){
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Request code 0 brings the chosen image back to onActivityResult.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 0);
    }

    /**
     * 刷新最近使用、收藏表情、收藏表情包列表
     */
    public void refreshSections() {
        //更新最近使用列表
        recentList = DaoFactory.createRecentEmotDao().queryAll();
        //更新收藏表情列表
        StarStore store = new StarDbStore();
        // These reads run on the calling thread, which is the main thread when onStart calls this;
        // running them on every start picks up changes made since the last start.
        starList = store.getStarredEmotions(getActivity());
        packageList = store.getStarredPackages(getActivity());
        // Each section is drawn only with at least one item; a null or empty list shows the empty
        // text, hides the grid and makes the count and arrow INVISIBLE, so the header keeps its
        // layout space.
        if(recentList != null && recentList.size() > 0) {
            showRecentSection();
        } else {
            recentEmptyText.setVisibility(View.VISIBLE);
            recentGrid.setVisibility(View.GONE);
            recentMoreText.setVisibility(View.INVISIBLE);
            recentArrow.setVisibility(View.INVISIBLE);
        }
        if(starList != null && starList.size() > 0) {
            showStarSection();
        } else {
            starEmptyText.setVisibility(View.VISIBLE);
            starGrid.setVisibility(View.GONE);
            starCountText.setVisibility(View.INVISIBLE);
            starArrow.setVisibility(View.INVISIBLE);
        }
        if(packageList != null && packageList.size() > 0) {
            showPackageSection();
        } else {
            packageEmptyText.setVisibility(View.VISIBLE);
            packageGrid.setVisibility(View.GONE);
            packageCountText.setVisibility(View.INVISIBLE);
            packageArrow.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 显示收藏表情包列表
     */
    public void showPackageSection() {
        int count = packageList.size();
        // The section may have been shown empty on an earlier start.
        packageEmptyText.setVisibility(View.GONE);
        packageGrid.setVisibility(View.VISIBLE);
        packageCountText.setVisibility(View.VISIBLE);
        packageArrow.setVisibility(View.VISIBLE);
        // The count is the full list size, so 7 packages show 7 although only four entries are
        // drawn.
        packageCountText.setText(getString(R.string.counttext, count));
        for(int i = 0; i < 4; i++) {
            // Entries sit at even child indexes 0, 2, 4 and 6, with other views between them; with
            // 2 packages, entries 4 and 6 become INVISIBLE and keep their space.
            RelativeLayout entry = (RelativeLayout) packageGrid.getChildAt(i * 2);
            if(i < packageList.size()) {
                entry.setVisibility(View.VISIBLE);
                HePackageDao.PackageInfo info = (HePackageDao.PackageInfo) packageList.get(i);
                // Each package stores its thumbnails as a JSON string, which is turned into the
                // four previews here.
                List emotionUrls = parseEmotionUrls(info.emotions);
                showEmotionThumbs(entry, emotionUrls);
            } else {
                entry.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 显示收藏的表情的缩略图列表
     */
    public void showStarSection() {
        // The section may have been shown empty on an earlier start.
        starEmptyText.setVisibility(View.GONE);
        starGrid.setVisibility(View.VISIBLE);
        starCountText.setVisibility(View.VISIBLE);
        starArrow.setVisibility(View.VISIBLE);
        // Counts every starred emotion while at most six are drawn, at even children 0 through 10.
        starCountText.setText(getString(R.string.counttext, starList.size()));
        for(int i = 0; i < 6; i++) {
            FrameLayout entry = (FrameLayout) starGrid.getChildAt(i * 2);
            if(i < starList.size()) {
                entry.setVisibility(View.VISIBLE);
                ImageView image = (ImageView) entry.getChildAt(0);
                // Each star entry is a String key placed between the image host and a fixed resize
                // suffix to form the url.
                imageLoader.display(image
                        , "http://pic.images.example/" + (String) starList.get(i) + "@0e_100w_100h_0c_0i_1o_90Q_1x.jpg"
                        , getActivity().getResources());
            } else {
                entry.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 显示最近使用表情列表
     */
    public void showRecentSection() {
        // The section may have been shown empty on an earlier start.
        recentEmptyText.setVisibility(View.GONE);
        recentGrid.setVisibility(View.VISIBLE);
        // This section has no count; the more text is shown instead.
        recentMoreText.setVisibility(View.VISIBLE);
        recentArrow.setVisibility(View.VISIBLE);
        for(int i = 0; i < 6; i++) {
            FrameLayout entry = (FrameLayout) recentGrid.getChildAt(i * 2);
            if(i < recentList.size()) {
                entry.setVisibility(View.VISIBLE);
                ImageView image = (ImageView) entry.getChildAt(0);
                // Built like the star urls, but from each RecentEmotion's recent url key.
                imageLoader.display(image
                        , "http://pic.images.example/" + ((RecentEmotDao.RecentEmotion) recentList.get(i)).getRecentUrl() + "@0e_100w_100h_0c_0i_1o_90Q_1x.jpg"
                        , getActivity().getResources());
            } else {
                entry.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void bindProfile(){
        // Needs userSession from onAttach and the views from onCreateView, so it runs from
        // onActivityCreated; click_to_login is the nickname fallback.
        profile = userSession.getUser();
        profile.showNickname(nameText, getString(R.string.click_to_login));
        profile.showAvatar(imageLoader, avatarImage, getResources());
    }

    /**
     * 弹出修改昵称的dialog
     */
    public void showChangeNameDialog() {
        // Target request code 1 is what onActivityResult handles by reloading the user and
        // redrawing only the nickname.
        DialogFragment fragment = NickNameDialog.newInstance(userSession.getUser().getNickname());
        fragment.setTargetFragment(PersonalCenterFragment.this , 1); // targetCode为1，代表修改昵称
        fragment.show(getFragmentManager() , "changeUserName");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindProfile(); // 初始化用户昵称、头像
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored in all three cases.
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case 0: //选择照片后回调
                    Uri imgUri = data.getData();
                    // The Bitmap that a_2.b returns for the picked Uri is handed to the upload
                    // dialog, which targets this fragment with code 2.
                    final Bitmap smallPic = a_2.b(getActivity(), imgUri);
                    //上传头像Dialog
                    DialogFragment uploadAvatarFragment = UploadAvatarDialog.newInstance(smallPic);
                    uploadAvatarFragment.setTargetFragment(PersonalCenterFragment.this , 2); // targetCode为2 ，代表上传头像
                    uploadAvatarFragment.show(getActivity().getSupportFragmentManager() , "upload avatar");
                    break;
                case 1://更改昵称回调
                    // The session's user is reloaded rather than the held profile reused, so the
                    // edit made in the dialog is shown.
                    profile = userSession.loadUser(getActivity());
                    profile.showNickname(nameText, getString(R.string.click_to_login));
                    break;
                case 2://上传头像回调
                    profile = userSession.loadUser(getActivity());
                    profile.showAvatar(imageLoader, avatarImage, getResources());
                    break;
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
        // Built here so it exists before onCreateView and the first refreshSections.
        imageLoader = FinalBitmap.create(getActivity());
        try {
            userSession = BbsHomeCache.getInstance(getActivity()).loadHomeData();
        } catch (JSONException e) {
            e.printStackTrace();
            // Only the user is read here, and its cache does not fail to parse.
            userSession = new BbsHomeData(new CurrentUserCache().getCurrentUser(getActivity()), null, null, null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        backButton = (ImageView) view.findViewById(R.id.me_back_button);
        backButton.setOnClickListener(clickListener);
        View settingsButton = view.findViewById(R.id.settings_button);
        settingsButton.setOnClickListener(clickListener);
        nameText = (TextView) view.findViewById(R.id.me_name_text);
        editNameArrow = (ImageView) view.findViewById(R.id.me_edit_name_arrow);
        avatarImage = (RoundImageView) view.findViewById(R.id.user_avatar);
        editNameArrow.setOnClickListener(clickListener);
        nameText.setOnClickListener(clickListener);
        avatarImage.setOnClickListener(clickListener);

        recentHeader = (RelativeLayout) view.findViewById(R.id.me_recent_header);
        recentGrid = (LinearLayout) view.findViewById(R.id.me_recent_grid);
        recentEmptyText = (TextView) view.findViewById(R.id.me_recent_empty_text);
        recentMoreText = (TextView) view.findViewById(R.id.me_recent_more_text);
        recentArrow = (ImageView) view.findViewById(R.id.me_recent_more_arrow);
        recentHeader.setOnClickListener(clickListener);

        starHeader = (RelativeLayout) view.findViewById(R.id.me_star_header);
        starGrid = (LinearLayout) view.findViewById(R.id.me_star_grid);
        starEmptyText = (TextView) view.findViewById(R.id.me_star_empty_text);
        starCountText = (TextView) view.findViewById(R.id.me_star_count_text);
        starArrow = (ImageView) view.findViewById(R.id.me_star_more_arrow);
        starHeader.setOnClickListener(clickListener);

        packageHeader = (RelativeLayout) view.findViewById(R.id.me_package_header);
        packageGrid = (LinearLayout) view.findViewById(R.id.me_package_grid);
        packageCountText = (TextView) view.findViewById(R.id.me_package_count_text);
        packageEmptyText = (TextView) view.findViewById(R.id.me_package_empty_text);
        packageArrow = (ImageView) view.findViewById(R.id.me_package_more_arrow);
        packageHeader.setOnClickListener(clickListener);

        topicHeader = (RelativeLayout) view.findViewById(R.id.me_topic_header);
        topicList = (LinearLayout) view.findViewById(R.id.me_topic_list);
        topicEmptyLayout = (LinearLayout) view.findViewById(R.id.me_topic_empty_layout);
        topicEmptyText = (TextView) view.findViewById(R.id.me_topic_empty_text);
        topicCountText = (TextView) view.findViewById(R.id.me_topic_count_text);
        topicArrow = (ImageView) view.findViewById(R.id.me_topic_more_arrow);
        loadingBar = (ProgressBar) view.findViewById(R.id.me_topic_loading_bar);

        // The topic list and arrow stay hidden until LoadTopicsTask decides between the list and
        // the empty layout.
        topicArrow.setVisibility(View.INVISIBLE);
        topicList.setVisibility(View.INVISIBLE);
        topicsTask = new LoadTopicsTask(this);
        // A new fetch starts each time the view is created.
        topicsTask.execute(new Integer[0]);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(true) may interrupt a fetch still running when the fragment is destroyed.
        topicsTask.cancel(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, after the view exists, so the three local sections reflect the
        // latest stored data.
        refreshSections();
    }

}
