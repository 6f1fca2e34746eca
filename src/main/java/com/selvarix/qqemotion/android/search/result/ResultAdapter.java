/*
 * Feeds the search result ListView with four row kinds: an optional emotion strip, a header with
 * the query and total, one row per package, and a footer that triggers loading of the next page.
 * The package and emotion lists live on the fragment, which this adapter sets in its constructor
 * and appends to as pages arrive. getItemViewType, getPackage and ResultItemClickListener all rely
 * on the same offset, which adds one leading row when emotions are present. Paging is driven by
 * the footer's getView calling fragment.loadPage, and MoreResultCallback answers with appendItems
 * or showNoMore.
 */
package com.selvarix.qqemotion.android.search.result;

import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.emotion.model.EmotionItem;
import com.selvarix.qqemotion.android.framework.text.TextUtils2;
import com.selvarix.qqemotion.db.dao.HePackageDao;
import com.selvarix.qqemotion.util.DisplayOptions;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

class ResultAdapter extends BaseAdapter {

    private final SearchResultFragment fragment;
    /**
     * Next page for the footer to request. It starts at 1 and rises by one with each appended
     * page, so repeated footer binds pass the same number, and loadPage ignores the repeats.
     */
    private int page = 1;
    /**
     * Footer text and spinner flag. Only showNoMore changes them: it replaces the text and sets
     * the flag to false.
     */
    private String footerMessage = "更多搜索结果加载中...";
    private boolean hasMore = true;

    private FinalBitmap imageLoader;

    /**
     * The lists are stored on the fragment rather than in the adapter, so appendItems and the
     * fragment's click handling work on the same list objects.
     */
    public ResultAdapter(SearchResultFragment fragment, List packages, List emotions) {
        this.fragment = fragment;
        fragment.packages = packages;
        fragment.emotions = emotions;
        imageLoader = FinalBitmap.create(fragment.getActivity());
    }

    /**
     * notifyDataSetChanged makes the list rebind the footer, which then hides its spinner and
     * shows the new text.
     */
    final void showNoMore(){
        footerMessage = "没有更多表情了!";
        hasMore = false;
        notifyDataSetChanged();
    }

    /**
     * Adds a page of packages to the shared list and moves page forward, so the footer's next bind
     * asks for the following page.
     */
    void appendItems(List items){
        fragment.packages.addAll(items);
        page ++;
        notifyDataSetChanged();
    }

    /**
     * Maps a list position to its package, or returns null for the header, footer and emotion
     * rows. For example, with emotions present position 2 is packages[0]; without emotions,
     * position 1 is.
     */
    public HePackageDao.PackageInfo getPackage(int position){
        if (getItemViewType(position) != 1){
            return null;
        }
        if (fragment.emotions.size() == 0){
            return (HePackageDao.PackageInfo) fragment.packages.get(position - 1);
        }else{
            return (HePackageDao.PackageInfo) fragment.packages.get(position - 1 - 1);
        }
    }

    @Override
    public int getCount() {
        // Two fixed rows (header and footer), plus one row for the emotion strip when there is any
        // emotion. For example, 10 packages and 3 emotions give 13 rows.
        return fragment.packages.size() + 2 + (fragment.emotions.size() == 0 ? 0 : 1);
    }

    @Override
    public Object getItem(int position) {
        return getPackage(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header, 1 a package, 2 the footer and 3 the emotion strip. Without
        // emotions, position 0 is the header, the last position is the footer and the rest are
        // packages. With emotions, 0 is the strip, 1 is the header and the last position is the
        // footer. For example, with 10 packages and 3 emotions, position 12 is the footer.
        if (fragment.emotions.size() == 0){
            if (position == 0){
                return 0;
            }else{
                return position == getCount() - 1 ? 2 : 1;
            }
        }else{
            switch (position){
                case 0:
                    return 3;
                case 1:
                    return 0;
                default:
                    return position == getCount() - 1 ? 2 : 1;
            }
        }
    }

    @Override
    public boolean isEnabled(int position) {
        // Only package rows are enabled, so item clicks reach ResultItemClickListener only for
        // package positions.
        return getItemViewType(position) == 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        switch (type){
            case 0:
                // The header text is written only when the row is first inflated; a recycled
                // header keeps the text it already has.
                if (convertView == null){
                    convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_search_result_count, parent, false);
                    TextView text = (TextView) convertView.findViewById(R.id.tv_result_count);
                    // the query is user input, so it is escaped before being parsed as HTML
                    text.setText(Html.fromHtml("\"<font color=\"#ed3655\">"+ TextUtils.htmlEncode(String.valueOf(fragment.queryKey)) + "</font>\" 共搜到" + fragment.resultCount + "组相关表情包"));
                }
                break;
            case 1:
                PackageViewHolder packageViewHolder;
                if (convertView == null){
                    convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_search_result, parent, false);
                    packageViewHolder = new PackageViewHolder(this);
                    packageViewHolder.thumbView = (ImageView) convertView.findViewById(R.id.iv_thumb);
                    packageViewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                    packageViewHolder.animBadge = (ImageView) convertView.findViewById(R.id.iv_anim_badge);
                    packageViewHolder.staticBadge = (ImageView) convertView.findViewById(R.id.iv_static_badge);
                    packageViewHolder.typeText = (TextView) convertView.findViewById(R.id.tv_type);
                    packageViewHolder.countText = (TextView) convertView.findViewById(R.id.tv_count);
                    packageViewHolder.watchText = (TextView) convertView.findViewById(R.id.tv_watch_count);
                    convertView.setTag(packageViewHolder);
                }else{
                    packageViewHolder = (PackageViewHolder) convertView.getTag();
                }

                HePackageDao.PackageInfo info = getPackage(position);

                imageLoader.display(packageViewHolder.thumbView, info.getThumbCover(), DisplayOptions.create(fragment.getResources()));

                packageViewHolder.titleView.setText(info.name);

                // The animation flag decides which of the two badges shows its highlighted image
                // and which type label appears.
                if (info.animation){
                    packageViewHolder.animBadge.setImageResource(R.drawable.dt_down);
                    packageViewHolder.staticBadge.setImageResource(R.drawable.jt_highlight);
                    packageViewHolder.typeText.setText("动态");
                }else{
                    packageViewHolder.animBadge.setImageResource(R.drawable.dt_down_highlight);
                    packageViewHolder.staticBadge.setImageResource(R.drawable.jt);
                    packageViewHolder.typeText.setText("静态");
                }

                packageViewHolder.countText.setText(info.emotionNum + "图");
                packageViewHolder.watchText.setText(info.getWatchCountStr());

                break;
            case 2:
                if (convertView == null){
                    convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_search_more, parent, false);
                }

                View progress = convertView.findViewById(R.id.pb_loading);
                progress.setVisibility(hasMore ? View.VISIBLE : View.GONE);
                TextView message = (TextView) convertView.findViewById(R.id.tv_loading_result);
                message.setText(footerMessage);

                // Every footer bind asks the fragment for the current page. loadPage drops a
                // request equal to the last one, so a footer bound many times sends one request
                // per page number.
                int startPage = page;
                fragment.loadPage(startPage);

                break;
            case 3:
                EmotionRowHolder emotionRowHolder = null;
                if (convertView == null){
                    emotionRowHolder = new EmotionRowHolder(this);
                    // One slot per id in fragment.rowViewIds, five here, so the strip shows at
                    // most that many emotions.
                    emotionRowHolder.emotionViews = new RelativeLayout[fragment.rowViewIds.length];
                    convertView = View.inflate(fragment.getActivity(), R.layout.item_emotion_row, null);
                    for (int i = 0; i < fragment.rowViewIds.length; i++){
                        emotionRowHolder.emotionViews[i] = (RelativeLayout) convertView.findViewById(fragment.rowViewIds[i]);
                    }
                    convertView.setTag(emotionRowHolder);
                } else {
                    emotionRowHolder = (EmotionRowHolder) convertView.getTag();
                }
                convertView.setVisibility(View.VISIBLE);
                convertView.setBackgroundColor(Color.WHITE);
                int length = emotionRowHolder.emotionViews.length;
                RelativeLayout emotionView;
                for (int i = 0; i < length; i++){
                    emotionView = emotionRowHolder.emotionViews[i];
                    // Slots beyond the emotion count become INVISIBLE, which keeps their space so
                    // the shown slots stay in place. For example, 3 emotions leave slots 3 and 4
                    // invisible.
                    if (i < fragment.emotions.size()){
                        EmotionItem emotion = (EmotionItem) fragment.emotions.get(i);
                        emotionView.setVisibility(View.VISIBLE);
                        emotionView.setTag(emotion.getId());
                        emotionView.setOnClickListener(fragment.emotionClickListener);
                        // Relies on each slot layout having the image as its first child and the
                        // label as its second.
                        ImageView imageView = (ImageView) emotionView.getChildAt(0);
                        TextView textView = (TextView) emotionView.getChildAt(1);
                        textView.setText(TextUtils2.ellipsize(emotion.getName(), 4));
                        String url = "http://pic.cdn.example/" + emotion.getImageKey() + "@0e_100w_100h_0c_0i_1o_90Q_1x.jpg";
                        imageLoader.display(imageView, url, DisplayOptions.create(fragment.getActivity().getResources()));
                    }else{
                        emotionView.setVisibility(View.INVISIBLE);
                    }
                }
                break;
        }
        return convertView;
    }
}
