package com.selvarix.qqemotion.android.bbs.forum;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.framework.log.LoggerFactory;
import com.selvarix.qqemotion.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.slf4j.Logger;

/**
 * Composes a new topic. Title, content and chosen images are pushed to the host activity through
 * NewTopicCallback as they change.
 */
public class NewTopicFragment extends BaseFragment {
    private static final Logger logger = LoggerFactory.getLogger("NewTopicFragment");
    /**
     * 数据交流接口
     *
     * @see #onAttach(android.app.Activity)
     */
    NewTopicCallback callback;
    /**
     * 选中的图片
     */
    ArrayList<String> imagePaths = new ArrayList<String>();
    /**
     * 选中图片的适配器
     */
    ImageGridAdapter selectedAdapter;
    /**
     * 选择的图片（转化为Set格式）
     *
     * @see #notifyCallback()
     */
    private Set selectedTags;
    /**
     * 异步加载图片的工具
     */
    net.tsz.afinal.FinalBitmap imageLoader;
    /**
     * 图片张数
     *
     * @see #updateCount(int)
     */
    private TextView countText;
    /**
     * 选择出来的图片集合
     *
     * @see #selectedAdapter
     */
    private GridView gridView;

    /**
     * 重置callback中的数据
     */
    final void notifyCallback() {
        // The count check runs first, so more than 8 images throws before the callback sees the
        // set.
        updateCount(imagePaths.size());
        // The same Set instance is cleared and refilled on every call, so the callback always
        // holds that one instance. Duplicate paths collapse into one entry.
        if (selectedTags == null) {
            selectedTags = new HashSet();
        }
        selectedTags.clear();
        Iterator iterator = imagePaths.iterator();
        while (iterator.hasNext()) {
            String url = (String) iterator.next();
            selectedTags.add(url);
        }
        callback.setImages(selectedTags);
    }

    /**
     * 更新UI中的选中提示
     *
     * @param count 现选中的图片总张数
     */
    private void updateCount(int count) {
        // At most 8 images are allowed. For example, a count of 3 shows 3 selected and 8 - 3 = 5
        // remaining.
        if (count > 8) {
            throw (new IllegalArgumentException("Can not select more emotion files"));
        }
        Resources resources = getResources();
        String str = count == 0 ? String.format(resources.getString(R.string.new_topic_empty_select_text),
                8) : String.format(resources.getString(R.string.new_topic_select_text),
                count, 8 - count);

        countText.setText(str);
    }

    /**
     * 处理选图页面返回的图片，并更新callback中的数据
     *
     * @see #selectedAdapter
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker leaves the current selection untouched.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        //二级页面返回
        switch (requestCode) {
            // 100 is the request code used by ImageClickListener. The picker returns the full
            // selection under "img_list", which replaces the old list.
            case 100: //获取本地图片返回
                imagePaths.clear();
                imagePaths.addAll(data.getStringArrayListExtra("img_list"));
                notifyCallback();
                selectedAdapter.notifyDataSetChanged();
                gridView.setAdapter(selectedAdapter);
                break;
        }
    }

    /**
     * Called when a fragment is first attached to its activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement NewTopicCallback, or attaching fails with
        // ClassCastException.
        callback = (NewTopicCallback) activity;
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return Return the View for the fragment's UI, or null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_topic, container, false);
        //初始化图片选择提示文本
        countText = (TextView) view.findViewById(R.id.txt_new_topic_select_count_text);
        // countText must be looked up before this call. It shows the empty-selection text with the
        // limit of 8.
        updateCount(0);
        //初始化选中图片预览面板
        gridView = ((GridView) view.findViewById(R.id.gv_new_topic_selected_images));
        //初始化图片预览面板适配器
        selectedAdapter = new ImageGridAdapter(this);
        //设置gridView绑定数据
        gridView.setAdapter(selectedAdapter);

        //监听标题
        ((EditText) view.findViewById(R.id.topic_title)).addTextChangedListener(new TitleWatcher(this));
        //监听输入内容
        ((EditText) view.findViewById(R.id.topic_content)).addTextChangedListener(new ContentWatcher(this));

        return view;
    }


    View.OnClickListener clickListener = new ImageClickListener(this);

}
