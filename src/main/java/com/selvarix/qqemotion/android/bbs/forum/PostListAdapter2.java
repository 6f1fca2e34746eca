/*
 * Lays out a department's topics as one flat list built over the lists held by
 * DepartmentTopicFragment. The list is a department header, then the top topics, a divider and the
 * regular topics. Every count, type and item lookup reads the fragment's current lists through the
 * task, so swapping those lists and notifying is enough to redraw. Each row type inflates its own
 * layout and keeps its lookups in the view's tag, so recycled views skip them.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.bbs.model.BbsPost2;
import com.selvarix.qqemotion.android.bbs.model.ForumTopic;
import com.selvarix.qqemotion.android.bbs.view.ItemHolder;

import net.tsz.afinal.FinalBitmap;

class PostListAdapter2 extends BaseAdapter {
    final InitialLoadTask task;
    private final FinalBitmap bitmapUtils;
    /**
     * Taken once from the fragment at construction.
     */
    private final Resources resources;

    PostListAdapter2(InitialLoadTask task) {
        this.task = task;
        bitmapUtils = FinalBitmap.create(task.context);
        resources = task.fragment.getResources();
    }

    @Override
    public int getCount() {
        // The header and the divider add one row each. With 2 top and 3 regular topics, the count
        // is 7.
        return task.fragment.refreshView.getTopicList().size() + 1 + task.fragment.refreshView.getHotList().size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Only top and regular rows return a post; the header and divider give null. With 2 top
        // topics, position 5 maps to regular index 5 - 1 - 1 - 2 = 1.
        switch (getItemViewType(position)) {
            case 1:
                return task.fragment.refreshView.getTopicList().get(position - 1);
            case 3:
                return task.fragment.refreshView.getHotList().get(position - 1 - 1 - task.fragment.refreshView.getTopicList().size());
            default:
                return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * With T top topics: type 0 is the header, type 1 covers positions 1 to T, type 2 is the
     * divider at T + 1, and type 3 is everything after it. With T = 2, positions 0 to 4 get types
     * 0, 1, 1, 2, 3.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else if (position <= task.fragment.refreshView.getTopicList().size()) {
            return 1;
        } else if (position == task.fragment.refreshView.getTopicList().size() + 1) {
            return 2;
        } else {
            return 3;
        }
    }

    /**
     * Returning false for every position means the list handles no row taps itself. Rows react
     * only through the click listeners set on their views in getView.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case 0: {
                TextView snippetView;
                // Title, icon and description are set only when the header is first inflated, so a
                // recycled header keeps them. Only today's count is refreshed on each bind,
                // through the text view kept as the tag.
                if (convertView == null) {
                    convertView = task.fragment.getActivity().getLayoutInflater().inflate(R.layout.list_item_simple_topic, parent, false);
                    ((TextView) convertView.findViewById(R.id.department_title)).setText(
                            task.fragment.department.getTitle()
                    );
                    bitmapUtils.display(convertView.findViewById(R.id.department_icon), task.fragment.department.getCoverUrl());
                    ((TextView) convertView.findViewById(R.id.department_description)).setText(
                            task.fragment.department.getDescription()
                    );
                    snippetView = (TextView) convertView.findViewById(R.id.department_todays);
                    convertView.setTag(snippetView);
                } else {
                    snippetView = (TextView) convertView.getTag();
                }
                snippetView.setText(ForumTopic.formatTodayNum(task.fragment.getResources(), task.fragment.department.getTodayNum()));
                break;
            }
            case 1: {
                ViewHolder2 holder;
                if (convertView == null) {
                    holder = new ViewHolder2(task.fragment);
                    convertView = task.fragment.getActivity().getLayoutInflater()
                            .inflate(R.layout.list_item_refresh_view, parent, false);
                    convertView.setOnClickListener(task.fragment.refreshClickListener);
                    holder.titleView = (TextView) convertView.findViewById(R.id.title_view);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder2) convertView.getTag();
                }
                // The post id is rewritten on every bind, so a recycled row's holder always
                // matches the post it now shows.
                BbsPost2 post = (BbsPost2) getItem(position);
                holder.titleView.setText(post.getTitle());
                holder.postId = post.getId();
                break;
            }
            case 2: {
                if (convertView == null) {
                    convertView = task.fragment.getActivity().getLayoutInflater()
                            .inflate(R.layout.list_item_bbs_divider, parent, false);
                }
                break;
            }
            case 3: {
                ItemHolder holder;
                if (convertView == null) {
                    convertView = task.fragment.getActivity().getLayoutInflater()
                            .inflate(R.layout.list_item_bbs_l2_card, parent, false);
                    // Listeners are attached only at inflation. The holder created here is reused
                    // and refilled by ItemHolder.fill on every bind.
                    convertView.setOnClickListener(task.fragment.backClickListener);
                    holder = ItemHolder.create(convertView, task.fragment.footerClickListener);
                    convertView.setTag(holder);
                } else {
                    holder = (ItemHolder) convertView.getTag();
                }
                ItemHolder.fill(holder, (BbsPost2) getItem(position), bitmapUtils, resources);
                break;
            }
        }
        return convertView;
    }

    /**
     * Must equal the number of distinct values getItemViewType returns, 0 to 3, for view recycling
     * to work.
     */
    @Override
    public int getViewTypeCount() {
        return 4;
    }
}
