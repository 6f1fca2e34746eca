package com.selvarix.qqemotion.android.emotion.packagelist;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.emotion.mode.ViewMode;
import com.selvarix.qqemotion.android.emotion.mode.ViewModeManager;
import com.selvarix.qqemotion.android.emotion.view.ListGifView;
import com.selvarix.qqemotion.android.recent.db.RecentEmotDao;
import com.selvarix.qqemotion.android.user.cache.CurrentUserCache;
import com.selvarix.qqemotion.android.user.profile.UserProfile;
import com.selvarix.qqemotion.db.DaoFactory;
import com.selvarix.qqemotion.db.dao.HePackageDao;
import com.selvarix.qqemotion.util.DisplayOptions;
import com.selvarix.qqemotion.android.framework.log.LoggerFactory;

import java.io.File;
import java.util.List;
import java.util.Random;

import net.tsz.afinal.FinalBitmap;
import org.slf4j.Logger;

/**
 * Backs a list with a header, then a package's emotions, then a count footer. The emotions appear
 * either as rows of four grid cells or as one expandable item each. Position 0 is the header from
 * onCreateHeader and the last position is the footer. With no emotions, the one middle position is
 * an empty-text view. setEmotions, setViewMode and setUseThumbnail each store their value and
 * redraw. The grid selection (selectedEmotion) and the list selection (selectedUrl) live here, and
 * ItemClickListener and EmotionItemView read and change them directly.
 */
public abstract class PackageHeaderAdapterBase extends BaseAdapter {
    private static final Logger LOG = LoggerFactory.getLogger("BasePkgDetailAdapter");

    Context context;

    /**
     * Raw list whose elements getItem casts to HePackageDao.EmotionUrl; null until setEmotions is
     * called.
     */
    private List emotionUrls;

    private TextView emptyView;
    protected TextView titleText;

    /**
     * When false, grid cells get a generated bitmap of cell size instead of loading the thumbnail
     * URL.
     */
    private boolean useThumbnail;

    private ViewMode viewMode;

    private boolean finished = false;
    /**
     * While true, list rows only update their action buttons and skip rebinding image, avatar and
     * tags.
     */
    boolean suppressRefresh = false;
    /**
     * Picked at random once per adapter, so every list row of one adapter starts with the same
     * face.
     */
    private int placeholderRes;

    /**
     * Used by ItemClickListener to record sent emotions.
     */
    RecentEmotDao recentDao = DaoFactory.createRecentEmotDao();

    /*count的footer*/
    private View footerView;
    /**
     * Shows the emotion count in the footer and is updated each time the footer is requested.
     */
    private TextView countText;
    protected FrameLayout footerContainer;

    private EmotionModeListener downloadListener;

    final EmotionPreviewListener previewListener;

    /**
     * Static and written by each new adapter; EmotionItemView reads it for its size cap.
     */
    static Resources resources;
    /**
     * Static and replaced by each new adapter; its avatar URL is loaded into every list row.
     */
    private static UserProfile currentUser;
    private String key;
    /**
     * One loader for grid thumbnails, avatars and static list images, also used by
     * EmotionItemView.
     */
    final FinalBitmap bitmapLoader;

    /**
     * One instance serves grid cells, send buttons and row taps; save buttons reach it through
     * EmotionItemClickListener.
     */
    View.OnClickListener itemClickListener = new ItemClickListener(this);
    private boolean hasEmotions() {
        return emotionUrls != null && emotionUrls.size() > 0;
    }

    void showToast(){
        Toast.makeText(context, context.getString(R.string.string_thumb_not_exist), Toast.LENGTH_SHORT).show();
    }

    protected abstract View onCreateHeader(ViewGroup parent);

    public void setFinished(){
        this.finished = true;
    }

    public void setViewMode(ViewMode viewMode){
        this.viewMode = viewMode;
        // The subclass hook runs before the redraw, so the redraw computes counts and view types
        // for the new mode.
        if (viewMode == ViewMode.list)
            switchToList();
        else
            switchToGrid();
        notifyDataSetChanged();
    }

    protected void setEmptyText(String text){
        this.emptyView.setText(text);
    }

    public void setEmotions(String key, List emotionUrls){
        this.key = key;
        // The caller's list is kept as is, so changes to it show on the next redraw.
        this.emotionUrls = emotionUrls;
        notifyDataSetChanged();
    }

    public abstract File getEmotionFile(String url);

    public void setUseThumbnail(boolean useThumbnail){
        this.useThumbnail = useThumbnail;
        notifyDataSetChanged();
    }

    public abstract void switchToList();

    public abstract void switchToGrid();

    public abstract void showLoading();

    public abstract void hideLoading();

    public PackageHeaderAdapterBase(Context context, EmotionPreviewListener previewListener, EmotionModeListener downloadListener){
        this.context = context;
        this.previewListener = previewListener;
        this.downloadListener = downloadListener;
        // The starting mode is read without calling switchToList or switchToGrid; only setViewMode
        // calls them.
        this.viewMode = ViewModeManager.getInstance().getMode(context);
        this.bitmapLoader = FinalBitmap.create(context);
        this.currentUser = new CurrentUserCache().getCurrentUser(context);
        this.resources = context.getResources();
        int[] profileImages = { R.drawable.face_01,
                R.drawable.face_02,
                R.drawable.face_03,
                R.drawable.face_04,
                R.drawable.face_05,
                R.drawable.face_06,
                R.drawable.face_07,
                R.drawable.face_08,
                R.drawable.face_09,
                R.drawable.face_10,
                R.drawable.face_11,
                R.drawable.face_12,
                R.drawable.face_13,
                R.drawable.face_14,
                R.drawable.face_15};
        // Chooses one of the fifteen faces by index in the range 0 to 14.
        this.placeholderRes = profileImages[new Random().nextInt(profileImages.length)];

        // One empty view is made here and reused for every empty-state request.
        emptyView = new TextView(context);
        emptyView.setGravity(Gravity.CENTER);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        emptyView.setLayoutParams(params);

        // Inflated once without a parent; getView returns this same view every time emotions
        // exist.
        this.footerView = LayoutInflater.from(context).inflate(R.layout.custom_footer_emot_list, null);
        this.countText = (TextView) footerView.findViewById(R.id.count_text);

        footerContainer = (FrameLayout)footerView.findViewById(R.id.container);
        titleText = (TextView) footerView.findViewById(R.id.title);
    }

    @Override
    public int getCount() {
        // Grid rows are (count - 1) / 4 + 1, the count divided by four rounded up, plus header and
        // footer: 9 emotions give 3 rows and a count of 5. List mode gives one per emotion plus 2,
        // and no emotions gives header, empty view and footer.
        if (hasEmotions()){
            if(viewMode == ViewMode.grid){
                int count = emotionUrls.size();
                int rows = (count - 1) / 4 + 1;
                return rows + 1 + 1;
            }else{
                return emotionUrls.size() + 1 + 1;
            }
        }
        return 3;
    }

    @Override
    public Object getItem(int i) {
        // The header and the empty-state middle position have no item.
        if(i == 0 || (!hasEmotions() && i == 1)){
            return null;
        }
        if (this.getItemViewType(i) == 3) {
            return null;
        }
        if(viewMode == ViewMode.grid){
            int s = 4;
            HePackageDao.EmotionUrl[] rowItems  = new HePackageDao.EmotionUrl[s];
            int j = 0;
            // Row i, counted from 1 after the header, covers indexes (i - 1) * 4 up to i * 4,
            // clipped to the list. With 9 emotions, row 3 holds only index 8 and slots 1 to 3 stay
            // null, which getView hides.
            int start = (i - 1) * s;
            int end = Math.min(i * s, emotionUrls.size());
            for(int k = start; k < end; k++){
                rowItems[j] = (HePackageDao.EmotionUrl)emotionUrls.get(k);
                j++;
            }

            return rowItems;
        }
        // List items are shifted by one for the header.
        return emotionUrls.get(i - 1);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getItemViewType(int i) {
        if (i == 0)
            return 0;
        if (i == getCount() - 1)
            return 3;
        if (!hasEmotions())
            return 2;
        if(viewMode == ViewMode.grid)
            return 1;
        else
            return 4;
    }

    @Override
    public int getViewTypeCount() {
        // Every type returned by getItemViewType must stay below this count.
        return 5;
    }

    @Override
    public boolean isEnabled(int i) {
        // No row is clickable as a list item; taps reach the listeners set on child views instead.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        switch (getItemViewType(position)){
            case 0:
                v = convertView;
                if (v == null)
                    v = onCreateHeader(parent);
                return v;
            case 1:
                HePackageDao.EmotionUrl[] rowItems = (HePackageDao.EmotionUrl[])getItem(position);
                ImageRowHolder holder;
                // A new row gets a spacer before each cell and after every cell, giving five
                // spacers around four cells.
                if (convertView == null) {
                    holder = new ImageRowHolder();
                    LinearLayout layout = new LinearLayout(context);
                    layout.addView(ImageSizer.getInstance(context).createSpacer());
                    for (int i = 0; i < holder.cells.length; i++) {
                        ImageView imageView = new ImageView(context);
                        imageView.setOnClickListener(itemClickListener);
                        imageView.setLayoutParams(ImageSizer.getInstance(context).itemParams);
                        imageView.setBackgroundResource(R.drawable.bg_pick_images);
                        holder.cells[i] = imageView;
                        layout.addView(imageView);
                        layout.addView(ImageSizer.getInstance(context).createSpacer());
                    }
                    v = layout;
                    layout.setTag(holder);
                } else {
                    v = convertView;
                    holder = (ImageRowHolder) v.getTag();
                }

                // Cells past the row's last emotion are hidden. A cell is selected when its
                // EmotionUrl is the same object as selectedEmotion.
                for (int i = 0; i < holder.cells.length; i++) {
                    HePackageDao.EmotionUrl url = rowItems[i];
                    ImageView imageView = holder.cells[i];
                    if (url != null) {
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setSelected(url == selectedEmotion);
                        int size = ImageSizer.getInstance(context).itemSize;
                        // The generated bitmap of cell size goes to the loader with the thumbnail
                        // URL, or is set directly when thumbnails are off.
                        if (useThumbnail)
                            bitmapLoader.display(imageView, url.getThumbUrl(), DisplayOptions.createBitmap(size, size, context));
                        else
                            imageView.setImageBitmap(DisplayOptions.createBitmap(size, size, context));
                        // The cell's tag is its EmotionUrl, which ItemClickListener's default
                        // branch reads.
                        imageView.setTag(url);
                    } else {
                        imageView.setVisibility(View.GONE);
                    }
                }
                return v;
            case 2:
                if (convertView == null)
                    convertView = emptyView;
                return convertView;
            case 3:
                // With no emotions a bare View fills the footer slot.
                if(emotionUrls != null && emotionUrls.size() > 0) {
                    countText.setText(context.getResources().getString(R.string.string_package_emotion_count, emotionUrls.size()));
                    return footerView;
                }else{
                    return new View(context);
                }
            case 4:
                EmotionItemView viewHolder;

                // The send button and the row get the shared click listener here; the save button
                // is wired only through setStarred inside showActions.
                if (convertView == null) {
                    // 实例化
                    viewHolder = new EmotionItemView(this, downloadListener, context);
                    convertView = LayoutInflater.from(context).inflate(R.layout.list_item_emot, parent, false);
                    viewHolder.gifView = (ListGifView) convertView.findViewById(R.id.gif_view);
                    viewHolder.staticView = (ImageView) convertView.findViewById(R.id.image_view);
                    viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
                    viewHolder.avatarView = (ImageView)convertView.findViewById(R.id.avatar);
                    viewHolder.avatarView.setImageResource(placeholderRes);
                    viewHolder.sendButton = convertView.findViewById(R.id.btn_send);
                    viewHolder.sendButton.setOnClickListener(itemClickListener);
                    viewHolder.saveButton = convertView.findViewById(R.id.btn_save);
                    viewHolder.itemView = convertView.findViewById(R.id.item_view);
                    viewHolder.itemView.setOnClickListener(itemClickListener);
                    // Tag
                    convertView.setTag(viewHolder);
                }else{
                    viewHolder = (EmotionItemView) convertView.getTag();
                }

                // The row shows its send and save actions only when its URL equals selectedUrl.
                String url = ((HePackageDao.EmotionUrl) getItem(position)).emotionUrl;
                if (url != null && url.equals(selectedUrl)) {
                    viewHolder.showActions();
                }else{
                    viewHolder.hideActions();
                }
                if (!suppressRefresh) {
                    LOG.debug("刷新列表数据");
                    // Send and save buttons get the file as their tag for ItemClickListener, and
                    // the row gets url for the selection toggle.
                    File imageFile = getEmotionFile(url);
                    viewHolder.position = position;
                    viewHolder.bind(imageFile, url);

                    String avatarUrl = currentUser.getAvatarUrl();
                    // With no avatar URL, the row keeps the placeholder face.
                    if(!TextUtils.isEmpty(avatarUrl)){
                        bitmapLoader.display(viewHolder.avatarView, avatarUrl, UserProfile.getDefaultAvatar(resources));
                    }

                    viewHolder.saveButton.setTag(imageFile);
                    viewHolder.sendButton.setTag(imageFile);
                    viewHolder.itemView.setTag(url);
                    viewHolder.boundUrl = url;
                }

                return convertView;
        }
        return convertView;
    }

    /**
     * Drops the grid selection, when the preview it opened is closed.
     */
    public void clearSelection() {
        selectedEmotion = null;
        notifyDataSetChanged();
    }

    /**
     * Grid cell picked for preview, compared by reference in getView and cleared by
     * clearSelection.
     */
    HePackageDao.EmotionUrl selectedEmotion;
    /**
     * URL of the list row showing its actions; null means none.
     */
    String selectedUrl;
}
