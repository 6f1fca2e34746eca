package com.selvarix.qqemotion.android.bbs.forum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.bbs.activity.TopicFilter;
import com.selvarix.qqemotion.android.bbs.model.PostComment;
import com.selvarix.qqemotion.android.bbs.model.PostDetail;
import com.selvarix.qqemotion.android.emotion.EmotionCallback;
import com.selvarix.qqemotion.android.framework.log.LoggerFactory;
import com.selvarix.qqemotion.android.user.cache.CurrentUserCache;
import com.selvarix.qqemotion.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.core.AsyncTask;

import org.slf4j.Logger;

/**
 * One topic: the post with its pictures, who liked it, and its comments paged by the last
 * comment's id, under a reply bar. Tapping the post or a comment opens that floor's menu (reply to
 * it, save its emotions); tapping an emotion previews it through the host activity.
 */
public class TopicDetailFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Request codes: 1 the picture picker (ImageSelectClickListener), 2 a floor's menu, 3 the
     * comment submit dialog.
     */
    private static final int REQUEST_PICTURES = 1;
    private static final int REQUEST_FLOOR = 2;
    private static final int REQUEST_COMMENT = 3;

    final Logger logger = LoggerFactory.getLogger("TopicDetailFragment");

    long topicId;
    /**
     * Set by the all/host filter; the comment pages ask for the host's comments only when true.
     */
    boolean onlyHost;
    PostDetail postDetail;
    /**
     * Tasks still loading; the unfinished ones are cancelled with the fragment.
     */
    Set tasks = new HashSet();
    /**
     * The id of the last comment shown, from which the next page is asked for.
     */
    long nextPage;

    PullToRefreshListView pullView;
    BaseAdapter adapter;
    FinalBitmap bitmapUtils;
    EmotionCallback topicActivity;

    // the reply bar
    BottomBar bottomBar = new BottomBar();
    View replyLayout;
    private View editorLayout;
    EditText editText;
    ImageView toggleButton;
    private ImageView likeButton;
    View inputBar;
    InputMode inputMode = InputMode.editContent;
    ArrayList<String> imageList = new ArrayList<String>();
    BaseAdapter imageAdapter;
    View.OnClickListener closeListener = new CloseEditClickListener(this);
    View.OnClickListener resetListener = new ResetEditClickListener(this);
    View.OnClickListener imageSelectListener = new ImageSelectClickListener(this);
    private AbsListView.OnScrollListener scrollListener = new LoadMoreScrollListener2(this);

    /**
     * Whom the comment being written answers (the host unless a floor was chosen), and the
     * floor's "reply to" text.
     */
    private long responseId;
    private String replyText;

    public static TopicDetailFragment newInstance(long topicId) {
        TopicDetailFragment fragment = new TopicDetailFragment();
        Bundle args = new Bundle(1);
        args.putLong("topicId", topicId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        topicActivity = (EmotionCallback) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topicId = getArguments().getLong("topicId");
        bitmapUtils = FinalBitmap.create(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topic_detail, container, false);
        pullView = (PullToRefreshListView) view.findViewById(R.id.topic_list);
        pullView.setOnRefreshListener(new RefreshListener(this));
        pullView.setOnItemClickListener(this);
        ListView listView = pullView.getRefreshableView();
        listView.setOnTouchListener(new SwipeHideTouchListener(this));
        adapter = new TopicDetailAdapter(this, getActivity());
        listView.setAdapter(adapter);

        replyLayout = view.findViewById(R.id.reply_layout);
        likeButton = (ImageView) view.findViewById(R.id.like_button);
        likeButton.setOnClickListener(new LikeClickListener(this));
        view.findViewById(R.id.comment_button).setOnClickListener(new PostClickListener(this));

        editorLayout = view.findViewById(R.id.editor_layout);
        toggleButton = (ImageView) view.findViewById(R.id.toggle_button);
        editText = (EditText) view.findViewById(R.id.edit_text);
        editText.setOnFocusChangeListener(new EditFocusListener(this));
        View pictureButton = view.findViewById(R.id.add_picture);
        pictureButton.setTag("add_img");
        pictureButton.setOnClickListener(imageSelectListener);
        view.findViewById(R.id.send_button).setOnClickListener(new ReplyClickListener(this));

        GridView imageGrid = (GridView) view.findViewById(R.id.image_grid);
        inputBar = imageGrid;
        imageAdapter = new SelectedImageAdapter(this);
        imageGrid.setAdapter(imageAdapter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        new LoadTopicTask2(this).execute(new Long[0]);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (Object task : tasks.toArray()) {
            ((AsyncTask<?, ?, ?>) task).cancel(true);
        }
    }

    /**
     * Shows all comments or the host's only. Before the topic has loaded only the choice is kept;
     * afterwards the old paging stops and the comments are asked for again from the start.
     */
    public void setFilter(TopicFilter filter) {
        boolean host = filter == TopicFilter.host;
        if (host != onlyHost) {
            onlyHost = host;
            if (postDetail != null) {
                stopPaging();
                postDetail.getComments().clear();
                adapter.notifyDataSetChanged();
                loadNextPage(0);
            }
        }
    }

    /**
     * Redraws the topic and the like button after the topic or its like changed.
     */
    final void refreshViews() {
        if (postDetail != null) {
            likeButton.setImageResource(postDetail.getTopic().isLiked() ? R.drawable.ic_like_red : R.drawable.ic_like);
            if (replyText == null) {
                responseId = postDetail.getAuthor().getUserId();
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * No more comments: the end of the list no longer asks for a page.
     */
    final void finishPaging() {
        pullView.getRefreshableView().setOnScrollListener(null);
    }

    /**
     * The comments shown are replaced: the end of the list no longer asks for a page, and a page
     * still loading for them is not added.
     */
    final void stopPaging() {
        finishPaging();
        for (Object task : tasks.toArray()) {
            if (task instanceof LoadReplyTask) {
                ((AsyncTask<?, ?, ?>) task).cancel(true);
                tasks.remove(task);
            }
        }
    }

    /**
     * The next page starts after lastId; reaching the end of the list asks for it.
     */
    final void setPagingCursor(long lastId) {
        nextPage = lastId;
        pullView.getRefreshableView().setOnScrollListener(scrollListener);
    }

    final void loadNextPage(long lastId) {
        LoadReplyTask task = new LoadReplyTask(this);
        tasks.add(task);
        task.execute(new Long[]{lastId});
    }

    /**
     * Opens the reply bar's editor for a comment to userId; replyText, if any, names the floor
     * answered.
     */
    final void startPost(String replyText, long userId) {
        this.replyText = replyText;
        responseId = userId;
        editText.setHint(replyText == null ? getString(R.string.bbs_comment_hint) : replyText);
        replyLayout.setVisibility(View.GONE);
        editorLayout.setVisibility(View.VISIBLE);
        toggleButton.setOnClickListener(closeListener);
        toggleButton.setImageResource(R.drawable.ic_close);
        refreshInput();
        editText.post(new ShowInputRunnable(this));
    }

    /**
     * Sends the comment written: the text (after the floor's "reply to" text) and the pictures.
     */
    final void startReply() {
        String nickname = new CurrentUserCache().getCurrentUser(getActivity()).getNickname();
        if (TextUtils.isEmpty(nickname)) {
            Toast.makeText(getActivity(), "请先设置昵称", Toast.LENGTH_SHORT).show();
            NickNameDialog.newInstance("").show(getActivity().getSupportFragmentManager(), "set name");
            return;
        }
        String content = editText.getText().toString().trim();
        if (content.length() == 0 && imageList.isEmpty()) {
            Toast.makeText(getActivity(), R.string.bbs_comment_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (replyText != null) {
            content = replyText + " " + content;
        }
        String[] files = imageList.isEmpty() ? null : imageList.toArray(new String[imageList.size()]);
        DialogFragment dialog = CommentDialogFragment.newInstance(topicId, responseId, content, files);
        dialog.setTargetFragment(this, REQUEST_COMMENT);
        dialog.show(getFragmentManager(), "comment");
    }

    /**
     * Opens a floor's menu: reply to userId, or save the floor's pictures.
     */
    final void showTopicImages(String floorName, String[] images, long userId) {
        DialogFragment dialog = ReplyCommentDialog.newInstance(userId, topicId, floorName, images);
        dialog.setTargetFragment(this, REQUEST_FLOOR);
        dialog.show(getFragmentManager(), "floor");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof PostComment) {
            PostComment comment = (PostComment) item;
            String[] emotions = comment.getEmotions() == null ? new String[0] : comment.getEmotions();
            showTopicImages(comment.getFloorLabel(getResources()), emotions, comment.getAuthor().getUserId());
        }
    }

    /**
     * Closes the editor: the keyboard and the picture panel go away and the like/comment row
     * comes back.
     */
    final void hideEditor() {
        hideKeyboard();
        editText.clearFocus();
        inputBar.setVisibility(View.GONE);
        editorLayout.setVisibility(View.GONE);
        replyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Back from the picture panel to typing.
     */
    final void resetEdit() {
        inputMode = InputMode.editContent;
        refreshInput();
        editText.post(new ShowInputRunnable(this));
    }

    /**
     * The picture panel shows while pictures are being added.
     */
    final void refreshInput() {
        inputBar.setVisibility(inputMode == InputMode.addEmotion ? View.VISIBLE : View.GONE);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_PICTURES:
                imageList.clear();
                imageList.addAll(data.getStringArrayListExtra("img_list"));
                imageAdapter.notifyDataSetChanged();
                inputMode = InputMode.addEmotion;
                editText.clearFocus();
                hideKeyboard();
                toggleButton.setOnClickListener(resetListener);
                toggleButton.setImageResource(R.drawable.ic_reply);
                refreshInput();
                break;
            case REQUEST_FLOOR:
                startPost(data.getStringExtra("replyText"), data.getLongExtra("userId", 0));
                break;
            case REQUEST_COMMENT:
                // The comment is on the server: clear the editor and show the topic again.
                editText.setText("");
                imageList.clear();
                imageAdapter.notifyDataSetChanged();
                replyText = null;
                inputMode = InputMode.editContent;
                hideEditor();
                new LoadTopicTask2(this).execute(new Long[0]);
                break;
        }
    }

    /**
     * The reply bar at the bottom of the topic.
     */
    final class BottomBar {
        /**
         * Folds the bar down while the topic is read: the keyboard and the picture panel go away.
         */
        void hide() {
            if (editText.hasFocus() || inputBar.getVisibility() == View.VISIBLE) {
                hideKeyboard();
                editText.clearFocus();
                inputBar.setVisibility(View.GONE);
            }
        }
    }
}
