/*
 * Shows the current user's own posts under a header with their avatar and nickname, with
 * pull-to-refresh and scroll-driven paging. onViewCreated builds the header and footer and starts
 * a LoadTopicTask for page 0. LoadTopicTask, TopicScrollListener and TopicRefreshListener read and
 * write topics, page, hasMore, footerView, footerText and adapter directly.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.bbs.activity.TopicDetailActivity;
import com.selvarix.qqemotion.android.bbs.model.BbsPost2;
import com.selvarix.qqemotion.android.common.fragment.PullListFragment;
import com.selvarix.qqemotion.android.framework.log.LoggerFactory;
import com.selvarix.qqemotion.android.user.cache.CurrentUserCache;
import com.selvarix.qqemotion.android.user.profile.UserProfile;

import java.util.List;

import org.slf4j.Logger;

/**
 * 显示"我发布的所有帖子"
 */
public class MyTopicListFragment extends PullListFragment {
    private net.tsz.afinal.FinalBitmap imageLoader;

    Logger logger = LoggerFactory.getLogger("MyTopicListFragment");

    /**
     * 显示的topic列表
     */
    List topics;
    /**
     * 加载更多View
     */
    View footerView;
    /**
     * 加载更多文本
     */
    TextView footerText;
    /**
     * 下一个待请求数据的页数
     *
     * @see #scrollListener
     */
    int page = 1;
    /**
     * 是否还有更多数据
     */
    boolean hasMore = false;

    /**
     * LoadTopicTask attaches this listener after each non-empty page, and it detaches itself when
     * it fires.
     */
    AbsListView.OnScrollListener scrollListener = new TopicScrollListener(this);

    /**
     * ListView更新Adapter
     */
    BaseAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because the header avatar in onViewCreated is loaded through it.
        imageLoader = net.tsz.afinal.FinalBitmap.create(getActivity());
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // getItemAtPosition counts the header row. For header and footer rows added without data
        // it returns null, so those taps do nothing.
        BbsPost2 post = (BbsPost2) l.getItemAtPosition(position);
        if (post != null) {
            this.startActivity(TopicDetailActivity.createIntent(getActivity(), post.getId()));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setDividerHeight(0);
        //init header
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        View headerView = inflater.inflate(R.layout.my_topic_list_header, null, false);
        UserProfile profile = new CurrentUserCache().getCurrentUser(getActivity());
        //init footer
        View footerView = inflater.inflate(R.layout.post_list_item_footer, null, false);
        // The local footerView is the whole footer layout added to the list. The field keeps only
        // its loading child, which LoadTopicTask hides when a page is empty.
        this.footerView = footerView.findViewById(R.id.ll_post_list_item_footer_loading);
        footerText = (TextView) footerView.findViewById(R.id.txt_post_list_item_footer);
        footerText.setText(getResources().getString(R.string.bbs_pulllistview_footer_loading_more_text));
        //show data
        profile.showAvatar(imageLoader, (ImageView) headerView.findViewById(R.id.img_topic_user_image_icon),getResources());
        //show nickname
        profile.showNickname((TextView) headerView.findViewById(R.id.txt_topic_user_name_title), getString(R.string.nickname_has_no_name));


        // The header and footer are added here, before LoadTopicTask sets the adapter on the first
        // successful result.
        getListView().addHeaderView(headerView);
        getListView().addFooterView(footerView);
        // 清空selector
        getListView().setSelector(new BitmapDrawable());
        // 设置拖动监听
        getListView2().setOnRefreshListener(new TopicRefreshListener(this));

        // Page 0 is requested directly. A result with items replaces topics, sets hasMore and
        // attaches the scroll listener for page 1.
        final LoadTopicTask task = new LoadTopicTask(this);
        task.execute(new Integer[]{0});
    }
}
