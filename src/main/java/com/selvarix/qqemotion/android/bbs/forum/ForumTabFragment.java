/*
 * Shows the forum home tab as a pull-to-refresh list fed by cached home data, whose rows and
 * header views call back into this fragment for likes, avatar changes and nickname changes.
 * onCreate registers a receiver that reloads when a refresh broadcast names this tab's index and
 * that updates the unread-message badge; onDestroy unregisters it. onActivityCreated loads the
 * cached home data and attaches the adapter, so onCreateView must already have created the list
 * view. Pull-to-refresh and refresh broadcasts both go through refresh, which never starts a
 * second task while its last one is unfinished. Image picking, renaming and avatar upload all come
 * back through onActivityResult, keyed by request code.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.bbs.data.BbsHomeCache;
import com.selvarix.qqemotion.android.bbs.data.TopicHomeCache;
import com.selvarix.qqemotion.android.bbs.model.BbsCounts;
import com.selvarix.qqemotion.android.bbs.model.BbsHomeData;
import com.selvarix.qqemotion.android.bbs.model.BbsPost2;
import com.selvarix.qqemotion.android.bbs.service.LikeService;
import com.selvarix.qqemotion.android.statistics.service.StatisticService;
import com.selvarix.qqemotion.base.BaseFragment;
import com.selvarix.qqemotion.frontend2_0.activity.MainActivity2_0;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;

public class ForumTabFragment extends BaseFragment {
    PullToRefreshListView listView;
    BaseAdapter adapter;
    BbsHomeData userInfo;
    /**
     * Last unread-message count delivered by the HAS_MSG broadcast.
     */
    int unreadCount;
    FinalBitmap bitmapUtils;

    boolean firstLoad = true;
    /**
     * updateUnreadBadge and onResume skip these header views while they are null.
     */
    TextView nameView;
    ImageView avatarView;
    TextView subtitleView;
    TextView messageCountView;
    /**
     * Most recent load task; refresh starts a new one only when this is null or has finished.
     */
    private LoadUserInfoTask refreshTask;
    /**
     * Created with the field so that the same instance is registered in onCreate and unregistered
     * in onDestroy.
     */
    private BroadcastReceiver receiver = new RefreshReceiver(this);
    View.OnClickListener newTopicListener = new ForumClickListener(this);

    /**
     * RefreshReceiver compares the tab index stored here with a broadcast's tabIndex extra, so
     * each tab reloads only for broadcasts naming it.
     */
    public static ForumTabFragment newInstance(int tabIndex) {
        ForumTabFragment tabFragment = new ForumTabFragment();
        Bundle args = new Bundle(1);
        args.putInt("tabIndex", tabIndex);
        tabFragment.setArguments(args);
        return tabFragment;
    }

    /**
     * The row carries its post as its tag. The like state flips locally and the list redraws at
     * once. The hot topics are then written to the topic cache so the cache holds the new state,
     * and only after that is the like sent. A JSON error while caching is printed and does not
     * stop the send.
     */
    void onLikeClicked(LinearLayout linearLayout) {
        BbsPost2 post = (BbsPost2) linearLayout.getTag();
        post.setLiked(!post.isLiked());
        adapter.notifyDataSetChanged();
        TopicHomeCache homeCache = new TopicHomeCache();
        try {
            homeCache.saveTopicHome(getActivity(), userInfo.getHotTopics());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LikeService.sendLike(getActivity(), post.getId());
    }

    /**
     * Before onActivityCreated the adapter is null, so only the field is set; afterwards the list
     * also redraws.
     */
    void setUserInfo(BbsHomeData userInfo) {
        this.userInfo = userInfo;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A pull while a load is pending or running is ignored. An AsyncTask instance can execute only
     * once, so a finished task is replaced rather than rerun.
     */
    final void refresh() {
        if (refreshTask == null || refreshTask.getStatus() == AsyncTask.Status.FINISHED) {
            refreshTask = new LoadUserInfoTask(this);
            refreshTask.execute();
        }
    }

    /**
     * Does nothing until the count view exists. A count of zero shows the plain message label in
     * grey; any other count shows the number in red.
     */
    final void updateUnreadBadge(int count) {
        if (messageCountView != null) {
            if (count == 0) {
                messageCountView.setTextColor(Color.rgb(197, 197, 197));
                messageCountView.setText(BbsCounts.getMessageLabel(getActivity()));
            } else {
                messageCountView.setTextColor(Color.rgb(235, 51, 79));
                messageCountView.setText(getString(R.string.word_bbs_msg_count, count));
            }
        }
    }

    /**
     * Request code 0 is the one onActivityResult matches to open the avatar upload dialog with the
     * chosen image.
     */
    final void pickImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 0);
        StatisticService.logBbsModifyAvatar(getActivity());
    }

    /**
     * Request code 1 brings the dialog's result back to onActivityResult as the rename case, which
     * reloads the user. userInfo must be non-null when this runs.
     */
    public void showChangeUserNameDialog() {
        DialogFragment dialog = NickNameDialog.newInstance(userInfo.getUser().getNickname());
        dialog.setTargetFragment(this, 1);
        dialog.show(getFragmentManager(), "changeUserName");
        StatisticService.logBbsModifyName(getActivity());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If the cache throws while parsing, the exception is printed and no adapter is attached
        // to the list.
        try {
            userInfo = BbsHomeCache.getInstance(getActivity()).loadHomeData();
            // An existing adapter is reused and attached to the current list view.
            if (adapter == null) {
                adapter = new ForumListAdapter(this);
            }
            listView.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // upload photo
                    DialogFragment dialog = UploadAvatarDialog.newInstance(
                            com.a.a.a.a_2.b(getActivity(), data.getData())
                    );
                    // Request code 2 routes the upload dialog's result back here so the user is
                    // reloaded.
                    dialog.setTargetFragment(this, 2);
                    dialog.show(getActivity().getSupportFragmentManager(), "upload avatar");
                    break;
                case 1:
                    // change user name
                    userInfo.loadUser(getActivity());
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    // After an avatar upload, the user is reloaded and redrawn the same way as
                    // after a rename.
                    userInfo.loadUser(getActivity());
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bitmapUtils = FinalBitmap.create(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.selvarix.qqemotion.REFRESH_TAB_CONTENT");
        intentFilter.addAction("com.selvarix.android.HAS_MSG");
        // The receiver is registered on the activity, so it stays active from onCreate until
        // onDestroy, independent of the view.
        getActivity().registerReceiver(receiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_forum_tab, container, false);
        layout.findViewById(R.id.send_to_forum).setOnClickListener(new NewTopicClickListener(this));
        listView = (PullToRefreshListView) layout.findViewById(R.id.tab_list);
        listView.setOnRefreshListener(new RefreshListener2(this));
        listView.setOnItemClickListener(new ItemClickListener(this));
        // The inner list view shares the host activity's touch listener, and this cast requires
        // the host to be MainActivity2_0.
        listView.getRefreshableView().setOnTouchListener(((MainActivity2_0) getActivity()).touchListener);
        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //取消监听其他界面对本界面的广播
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the user so a changed name or avatar shows. Header views are updated
        // only once they exist.
        if (userInfo != null) {
            userInfo.loadUser(getActivity());
            if (nameView != null) {
                userInfo.getUser().showNickname(nameView, getString(R.string.text_default_nickname));
            }
            if (avatarView != null) {
                userInfo.getUser().showAvatar(bitmapUtils, avatarView, getResources());
            }
        }
    }
}
