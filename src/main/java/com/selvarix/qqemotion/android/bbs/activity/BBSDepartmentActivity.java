/*
 * Shows the forum topic list for one department and lets the user switch department through a
 * popup under the action bar title. onCreate loads the departments from TopicDepartmentCache into
 * a map keyed by id, builds a custom action bar, reads the requested department id from the
 * launching intent and calls showType, which swaps a DepartmentTopicFragment into the container.
 * The popup is built from the same map on the first showTypePopup call, and each opening
 * highlights the item whose id equals selectedTypeId. The arrow rotates up when the popup opens
 * and back down through the dismiss listener, and a successful new-topic result refreshes the list
 * on screen.
 */
package com.selvarix.qqemotion.android.bbs.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.bbs.data.TopicDepartmentCache;
import com.selvarix.qqemotion.android.bbs.forum.DepartmentTopicFragment;
import com.selvarix.qqemotion.android.bbs.model.ForumTopic;
import com.selvarix.qqemotion.android.common.activity.SingleFragmentActivity;
import com.selvarix.qqemotion.android.framework.log.LoggerFactory;
import com.selvarix.qqemotion.util.DisplayUtil;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.json.JSONException;

/**
 * bbs类型下的帖子列表
 */
public class BBSDepartmentActivity extends SingleFragmentActivity {

    private static final Logger log = LoggerFactory.getLogger("BBSListActivity");
    /**
     * Maps department id (boxed long) to ForumTopic; a LinkedHashMap, so the popup lists
     * departments in the order the cache returned them.
     */
    private Map typeMap;
    private View.OnClickListener itemClickListener = new TypeItemClickListener(this);
    /**
     * Id of the department on screen, or -1 when the intent carries none; the popup highlighting
     * and NewTopicClickListener both read it.
     */
    long selectedTypeId;
    /**
     * Created on the first showTypePopup call and reused afterwards, so the item views are
     * inflated only once.
     */
    PopupWindow popupWindow;
    private TextView titleView;
    private ImageView arrowView;

    /**
     * Looks the department up by id (autoboxed to Long, matching the keys put in onCreate), shows
     * its title and replaces whatever sits in R.id.container with a fresh list for that id, so
     * only one list fragment is there at a time.
     */
    final void showType(final long newTypeId) {
        ForumTopic topic = (ForumTopic) typeMap.get(newTypeId);
        titleView.setText(topic.getTitle());
        DepartmentTopicFragment listFragment = DepartmentTopicFragment.newInstance(newTypeId);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, listFragment).commit();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取typeMap
        try {
            final TopicDepartmentCache departmentList = new TopicDepartmentCache();
            final List<ForumTopic> list = departmentList.loadDepartments(this);

            final int count = list.size();
            // Sized to the list to avoid rehashing; a repeated id overwrites the earlier value but
            // keeps the position of its first insertion.
            typeMap = new LinkedHashMap(count);
            for (int i = 0; i < count; i++) {
                ForumTopic topic = list.get(i);
                typeMap.put(topic.getId(), topic);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Without the cached departments there is no type to show, so the screen closes.
            finish();
            return;
        }

        // 设置actionbar
        final ActionBar actionBar = getSupportActionBar();
        // Only the custom view is shown; home, title and logo are switched off one by one below.
        final int displayOptions = ActionBar.DISPLAY_SHOW_CUSTOM;
        actionBar.setDisplayOptions(displayOptions);

        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setCustomView(R.layout.actionbar_bbs_list);

        // 返回键
        actionBar.getCustomView().findViewById(R.id.home).setOnClickListener(new DepartmentHomeClickListener(this));

        // 发帖键
        actionBar.getCustomView()
            .findViewById(R.id.add_topic)
            .setOnClickListener(new NewTopicClickListener(this));
        // 标题
        titleView = (TextView) actionBar.getCustomView().findViewById(R.id.spinner);
        // Arrow beside the title, rotated by animateArrowUp when the popup opens and by
        // animateArrowDown when it closes.
        arrowView = (ImageView) actionBar.getCustomView().findViewById(R.id.spinner_bg);

        actionBar.getCustomView()
            .findViewById(R.id.more_view)
            .findViewById(R.id.more_view)
            .setOnClickListener(new DepartmentMoreClickListener(this));

        // The extra key is the same one start() writes.
        final Intent intent = getIntent();
        if (intent.hasExtra("com.selvarix.qqemotion.bbs.BBS_TYPE"))
        {
            selectedTypeId = intent.getLongExtra("com.selvarix.qqemotion.bbs.BBS_TYPE", -1);
        }
        else
        {
            selectedTypeId = -1L;
        }

        showType(selectedTypeId);
    }

    /**
     * Opens the department chooser below the title. The first call inflates one TextView per map
     * entry, in map order, tags each with its ForumTopic and gives all of them the shared
     * itemClickListener; later calls reuse the window and only refresh the highlight.
     */
    final void showTypePopup() {
        // 弹出popwindow
        animateArrowUp();

        if (null == popupWindow)
        {
            // 创建popupwindow
            LayoutInflater inflater = getLayoutInflater();
            final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.bbs_type_popwindow, null);

            for (ForumTopic type : (Collection<ForumTopic>) typeMap.values())
            {
                final TextView item = (TextView) inflater.inflate(R.layout.bbs_type_item, layout, false);
                item.setTag(type);
                layout.addView(item);

                item.setOnClickListener(itemClickListener);
                item.setText(type.getTitle());
            }

            // The last argument, true, makes the window focusable.
            popupWindow = new PopupWindow(
                layout,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
            popupWindow.setOnDismissListener(new TypePopupDismissListener(this));
        }

        updateSelectedItem();

        popupWindow.setOutsideTouchable(true);
        // setOutsideTouchable together with a non-null background drawable lets a touch outside
        // the window close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The window is centred horizontally, and its top sits at the title's bottom plus the
        // status bar height. For example, a title bottom of 48 px and a 25 px status bar put the
        // popup top 73 px from the screen top.
        popupWindow.showAtLocation(titleView,
            Gravity.TOP | Gravity.CENTER_HORIZONTAL,
            0,
            titleView.getBottom() + DisplayUtil.getStatusBarHeight(getResources()));
    }

    /**
     * Walks the children of the popup's linearLayout and selects only the item whose tagged id
     * equals selectedTypeId, clearing all others so no highlight is left from an earlier opening.
     * Every child must be a TextView tagged with a ForumTopic, as showTypePopup creates them. If
     * no id matches, for instance -1, nothing is highlighted.
     */
    private void updateSelectedItem() {
        // 高亮当前选中项
        final LinearLayout layout = (LinearLayout) popupWindow.getContentView().findViewById(R.id.linearLayout);
        final int count = layout.getChildCount();
        for (int i = 0; i < count; i++)
        {
            TextView child = (TextView) layout.getChildAt(i);
            final ForumTopic childTag = (ForumTopic) child.getTag();

            if (childTag.getId() == selectedTypeId)
            {
                child.setSelected(true);
            }
            else
            {
                child.setSelected(false);
            }
        }
    }

    private void animateArrowUp() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_up);
        arrowView.startAnimation(animation);
    }

    final void animateArrowDown() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_down);
        arrowView.startAnimation(animation);
    }

    /**
     * Returns no fragment; showType places the list fragment into R.id.container instead.
     */
    @Override protected Fragment createFragment() {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is what NewTopicClickListener uses to open NewTopicActivity, and
        // RESULT_OK is what that activity sets after a successful submit. The container then holds
        // the DepartmentTopicFragment that showType put there.
        if (Activity.RESULT_OK == resultCode && 0 == requestCode)
        {
            // 刷新
            final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            ((DepartmentTopicFragment) fragment).refresh();
        }
    }

    /**
     * Launches the screen with the department id under the key that onCreate reads.
     */
    public static void start(Context context, long bbsType) {
        Intent intent = new Intent(context, BBSDepartmentActivity.class);
        intent.putExtra("com.selvarix.qqemotion.bbs.BBS_TYPE", bbsType);
        context.startActivity(intent);
    }
}
