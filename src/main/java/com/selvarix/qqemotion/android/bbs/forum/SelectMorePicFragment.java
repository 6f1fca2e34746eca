/*
 * A picture picker that shows local pictures in a grid, with a collapsible folder list over it.
 * The constructor creates the scan handler and the grid item listener. onAttach reads the already
 * chosen paths from the img_list argument and takes the activity as the host if it implements
 * SelectionCallback. onCreateView binds views and listeners, and onActivityCreated starts
 * ImageScanRunnable on a new thread. openPicker and closePicker show or hide the folder list with
 * animations and a dim overlay, and report icon and enable changes to the host.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.bbs.adapter.BbsGridViewAdapter;
import com.selvarix.qqemotion.android.bbs.model.BbsPost;
import com.selvarix.qqemotion.android.framework.log.LoggerFactory;
import com.selvarix.qqemotion.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.slf4j.Logger;

public class SelectMorePicFragment extends BaseFragment {
    private static Logger LOG = LoggerFactory.getLogger("SelectMorePicFragment");
    String contentHtml;
    /**
     * Created empty in the constructor; PicScanHandler and PicItemClickListener read folder lists
     * from it by key.
     */
    HashMap<String, List<BbsPost>> folderImages;
    /**
     * Set in onAttach to the please_wait string; it doubles as the folderImages key of the list
     * loaded once scanning ends.
     */
    String scanHint;
    GridView gridView;
    /**
     * Stays null until PicScanHandler handles message 1.
     */
    BbsGridViewAdapter gridAdapter;
    private ListView listView;
    AlbumAdapter folderAdapter;
    private RelativeLayout pickerContainer;
    TextView countText;
    /**
     * The img_list argument. getSelectedImages casts it to ArrayList, and its size drives the
     * folder icon and the count text.
     */
    List selectedPaths;
    /**
     * Folder keys in folder-list order, so PicItemClickListener can turn a row position into a
     * key.
     */
    List<String> pickedImages = new ArrayList<String>();
    List imageList;
    View emptyView;
    /**
     * The last tapped folder row, which openPicker scrolls back to.
     */
    int selectedPosition = 0;
    LinearLayout contentLayout;
    ProgressBar progressBar;
    Handler handler;
    FinalBitmap imageLoader;
    View.OnClickListener itemClickListener;
    /**
     * True while the folder list is hidden; TogglePickerClickListener opens the list when this is
     * true.
     */
    boolean pickerOpen = true;
    private SelectionCallback host;
    private ImageView overlay;
    private ImageView arrowButton;
    /**
     * The folder adapter is created lazily on the first open.
     */
    private boolean firstOpen = true;
    /**
     * True while the host shows the selected folder icon, so openPicker switches it back only once
     * per close.
     */
    private boolean hasSelection = false;

    public SelectMorePicFragment() {
        // Creating the handler here binds it to the looper of the thread that builds the fragment.
        handler = new PicScanHandler(this);
        itemClickListener = new PickItemClickListener(this);
        folderImages = new HashMap<String, List<BbsPost>>();
    }

    /**
     * Host calls are skipped when the activity does not implement SelectionCallback.
     */
    private void setTopIcon(int id) {
        if (host != null) {
            host.onCountChanged(id);
        }
    }

    private void notifyPickerChanged(boolean enable) {
        if (host != null) {
            host.onCheckChanged(enable);
        }
    }

    private void animateArrowIn() {
        //列表控件展开的时候让旁边的控件动
        Animation animation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.anim_bbs_arrow_in);
        arrowButton.startAnimation(animation);
    }

    private void animateArrowOut() {
        //列表关闭的时候向左转
        Animation animation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.anim_bbs_arrow_out);
        arrowButton.startAnimation(animation);
    }

    /**
     * Each call starts a separate thread; onActivityCreated makes the only call here.
     */
    private void loadFolderImages() {
        //扫描本地的所有图片
        Thread thread = new Thread(new ImageScanRunnable(this));
        thread.start();
    }

    /**
     * Also reached from overlay taps and folder-row taps. The host always hears enable true, but
     * switches to the selected icon only when at least one path is chosen.
     */
    public void closePicker() {
        //关闭图片选择夹
        animateArrowOut();
        // Setting true marks the list as closed for TogglePickerClickListener.
        pickerOpen = true;
        listView.setVisibility(View.INVISIBLE);
        slideListOut(listView);
        hideOverlay();

        //关闭图片选择夹的时候需要改图标
        if (selectedPaths.size() != 0) {
            setTopIcon(R.drawable.image_folder_selected);
            hasSelection = true;
        }
        notifyPickerChanged(true);
    }

    /**
     * setAnimation followed by startNow plays the slide on the list immediately.
     */
    public void slideListIn(ListView listview) {
        //执行图片夹打开时候的动画
        Animation animation = AnimationUtils.
                loadAnimation(getActivity(), R.anim.in_from_top);
        animation.setInterpolator(new AccelerateInterpolator());
        listview.setAnimation(animation);
        animation.startNow();
    }

    /**
     * Example: with two paths chosen, closePicker set the selected icon and hasSelection. The next
     * openPicker shows the deselected icon and tells the host false, and later opens change
     * nothing until another close with a selection.
     */
    public void openPicker() {
        //留意，打开文件夹之后开始变换成deselected
        animateArrowIn();
        pickerOpen = false;
        if (firstOpen) {
            //第一次打开图片选择框
            firstOpen = false;
            // listView is assigned in onCreateView, so this must run after the view exists.
            folderAdapter = new AlbumAdapter(this);
            listView.setAdapter(folderAdapter);
        }
        // Scrolls back to the folder tapped most recently.
        listView.setSelection(selectedPosition);
        slideListIn(listView);
        listView.setVisibility(View.VISIBLE);
        showOverlay();

        //选中的文件夹有改变的时候需要改图标
        if (hasSelection) {
            setTopIcon(R.drawable.image_folder_deselected);
            hasSelection = false;
            notifyPickerChanged(false);
        }
    }

    public void slideListOut(ListView listview) {
        //执行图片夹隐藏的时候的动画
        Animation animation = AnimationUtils.
                loadAnimation(getActivity(), R.anim.out_from_top);
        animation.setInterpolator(new AccelerateInterpolator());
        listview.setAnimation(animation);
        animation.startNow();
    }

    public boolean isPickerOpen() {
        return pickerOpen;
    }

    /**
     * Fades the overlay in to 0.9 alpha over 280 ms; tapping it closes the picker through
     * ShowPickerClickListener.
     */
    public void showOverlay() {
        //四面八方显示一个阴影
        Animation animation = new AlphaAnimation(0.0F, 0.9F);
        animation.setDuration(280L);
        overlay.setVisibility(View.VISIBLE);
        overlay.startAnimation(animation);
    }

    /**
     * Mirrors showOverlay, fading from 0.9 to 0 over the same 280 ms.
     */
    public void hideOverlay() {
        //隐藏阴影
        Animation animation = new AlphaAnimation(0.9F, 0.0F);
        animation.setDuration(280L);
        overlay.setVisibility(View.INVISIBLE);
        overlay.startAnimation(animation);
    }

    /**
     * Returns the img_list list itself, not a copy.
     */
    public ArrayList getSelectedImages() {
        return (ArrayList) selectedPaths;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadFolderImages();
    }

    /**
     * The img_list argument must exist, because onCreateView and closePicker read its size.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        //调用该方法时通过参数传递过来的数据
        selectedPaths = getArguments().getStringArrayList("img_list");
        if (activity instanceof SelectionCallback) {
            host = (SelectionCallback) activity;
        }
        imageLoader = FinalBitmap.create(getActivity());
        // The resources come from the activity passed in, because the text is needed before the
        // view is created.
        scanHint = activity.getResources().getString(R.string.please_wait);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.album_content, container, false);
        gridView = (GridView) contentView.findViewById(R.id.albums);
        listView = (ListView) contentView.findViewById(R.id.list_albums);
        pickerContainer = (RelativeLayout) contentView.findViewById(R.id.picker_pane);
        countText = (TextView) contentView.findViewById(R.id.text_pickerTitle);
        arrowButton = (ImageView) contentView.findViewById(R.id.arrow);
        overlay = (ImageView) contentView.findViewById(R.id.overlay);

        // Tapping the dim overlay closes the folder list.
        overlay.setOnClickListener(new ShowPickerClickListener(this));

        //底部显示已选数量
        contentHtml = "<font color='#646464'>最多可添加</font><font color='#ec423f'>8</font><font color='#646464'>个表情，已选</font><font color='#ec423f'>"
                + selectedPaths.size()
                + "</font><font color='#646464'>个</font>";
        // The count is formatted once, from the selection size at view creation; 8 is the fixed
        // maximum shown to the user.
        countText.setText(Html.fromHtml(contentHtml));

        // This matches the icon state that closePicker sets, so openPicker can switch it back.
        if (selectedPaths.size() != 0) {
            setTopIcon(R.drawable.image_folder_selected);
            hasSelection = true;
        }

        contentLayout = (LinearLayout) contentView.findViewById(R.id.scanHint_pane);
        progressBar = (ProgressBar) contentView.findViewById(R.id.loadingProgress);

        // Tapping the picker pane toggles the folder list.
        pickerContainer.setOnClickListener(new TogglePickerClickListener(this));

        listView.setOnItemClickListener(new PicItemClickListener(this));

        return contentView;
    }

}
