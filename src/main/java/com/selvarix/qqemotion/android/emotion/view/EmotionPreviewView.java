/*
 * Drives a preview panel built from views supplied by the host layout. Callers show a drawable
 * first, which clears the current file and shows the loading view. Then showFile picks the GIF or
 * static view, sizes it from the image bounds, and records the file for the two action buttons.
 * applyState switches the save button between its liked and unliked look and drops its click
 * handler once the file is saved. ActionClickListener and the save task read the package-private
 * fields directly.
 */
package com.selvarix.qqemotion.android.emotion.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.emotion.packagelist.ImageSizer;
import com.selvarix.qqemotion.android.recent.db.RecentEmotDao;
import com.selvarix.qqemotion.android.star.data.ConcernManager;
import com.selvarix.qqemotion.android.statistics.service.StatisticSource;
import com.selvarix.qqemotion.db.DaoFactory;
import com.selvarix.qqemotion.util.image.GifChecker;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EmotionPreviewView implements PreviewView {
    /**
     * One thread shared by all panels, so saves run off the UI thread one at a time in click order.
     */
    private static final ExecutorService SAVE_EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Per-instance handle on the shared executor; reassigning it changes only where this panel's
     * saves run.
     */
    ExecutorService executor = SAVE_EXECUTOR;
    RecentEmotDao recentDao = DaoFactory.createRecentEmotDao();
    Context context;
    StatisticSource statistics;
    /**
     * Null until showFile runs, and reset by showDrawable; the buttons show an error toast while
     * it is null.
     */
    File file;
    String emotionKey;
    private View container;
    private TypeGifView gifView;
    private ImageView staticView;
    private View loadingView;
    View actionView;
    View toggleView;
    private TextView label;
    private View.OnClickListener clickListener = new ActionClickListener(this);
    private boolean pending = false;
    /**
     * Tracks panel visibility so the fade animations run only on a real change.
     */
    private boolean shown;
    private Animation fadeOut;
    private Animation fadeIn;

    public EmotionPreviewView(Context context, View container, TypeGifView gifView, ImageView staticView,
                              View action, View toggle, TextView label, View loading, StatisticSource statistics) {
        this.context = context;
        this.container = container;
        this.gifView = gifView;
        this.staticView = staticView;
        this.loadingView = loading;
        this.actionView = action;
        this.toggleView = toggle;
        this.label = label;
        this.statistics = statistics;

        // Both views start square, at the size ImageSizer returns for 0 by 0 bounds, before any
        // image is known.
        final int size = ImageSizer.getInstance(context).computeSize(0, 0);

        final ViewGroup.LayoutParams params1 = gifView.getLayoutParams();
        params1.height = size;
        params1.width = size;
        gifView.setLayoutParams(params1);

        final ViewGroup.LayoutParams params = staticView.getLayoutParams();
        params.height = size;
        params.width = size;
        staticView.setLayoutParams(params);

        action.setOnClickListener(clickListener);
        toggle.setOnClickListener(clickListener);

        container.setOnTouchListener(new TouchConsumer(this));

        loadAnimations();
    }

    private void showStaticImage(File file) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the width and height, without allocating pixels, so the view can be sized
        // before the image loads.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        final int size = ImageSizer.getInstance(context).computeSize(options.outWidth, options.outHeight);

        final ViewGroup.LayoutParams params = staticView.getLayoutParams();
        params.height = size;
        params.width = size;
        staticView.setLayoutParams(params);
        staticView.setImageURI(Uri.fromFile(file));
        showStaticView();
    }

    /**
     * True means the file is already saved: the toggle shows the liked look and loses its click
     * handler, so it cannot be saved twice. False restores the handler.
     */
    void applyState(boolean availableForRate) {
        toggleView.setBackgroundResource(availableForRate ? R.drawable.preview_toggle_on : R.drawable.preview_toggle_off);
        label.setText(availableForRate ? context.getString(R.string.preview_liked) : context.getString(R.string.preview_like));
        label.setTextColor(availableForRate ? Color.rgb(100, 100, 100) : Color.WHITE);
        label.setCompoundDrawablesWithIntrinsicBounds(availableForRate ? R.drawable.preview_liked_icon : R.drawable.preview_like_icon, 0, 0, 0);
        toggleView.setOnClickListener(availableForRate ? null : clickListener);
    }

    private void showGif(File file) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        final int size = ImageSizer.getInstance(context).computeSize(options.outWidth, options.outHeight);

        final ViewGroup.LayoutParams params = gifView.getLayoutParams();
        params.height = size;
        params.width = size;
        gifView.setLayoutParams(params);
        gifView.setSrc(file);
        showGifView();
    }

    private void loadAnimations() {
        fadeIn = AnimationUtils.loadAnimation(context, R.anim.preview_fade_in);
        fadeOut = AnimationUtils.loadAnimation(context, R.anim.preview_fade_out);
    }

    private void showPanel() {
        if (!shown) {
            // The fade starts before the view becomes visible; hidePanel mirrors this with the
            // fade-out.
            container.startAnimation(fadeIn);
            container.setVisibility(View.VISIBLE);
            shown = true;
        }
    }

    private void hidePanel() {
        if (shown) {
            container.startAnimation(fadeOut);
            container.setVisibility(View.GONE);
            shown = false;
        }
    }

    private void showStaticView() {
        staticView.setVisibility(View.VISIBLE);
        gifView.setVisibility(View.GONE);
    }

    private void showGifView() {
        gifView.setVisibility(View.VISIBLE);
        staticView.setVisibility(View.GONE);
    }

    final void showError() {
        Toast.makeText(context, context.getString(R.string.preview_not_loaded), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void clear() {
        // Resets the view to the placeholder image and hides the loading view, but leaves the
        // panel's visibility unchanged.
        loadingView.setVisibility(View.INVISIBLE);
        staticView.setImageResource(R.drawable.preview_static_placeholder);
        showStaticView();
    }

    @Override
    public void showDrawable(Drawable drawable) {
        // Forgets the previous file, so the buttons cannot act on an emotion that is no longer
        // shown while the new one loads.
        file = null;
        showPanel();
        loadingView.setVisibility(View.VISIBLE);
        staticView.setImageDrawable(drawable);
        // The drawable goes on both views, but only the static one is made visible.
        gifView.setImageDrawable(drawable);
        showStaticView();
    }

    @Override
    public void showDrawableForKey(Drawable drawable, String key) {
        applyState(ConcernManager.getInstance().isSaved(key));
        showDrawable(drawable);
    }

    @Override
    public void showFile(String key, File file) {
        // Looks up the saved mark by separator plus file name, the same key SaveToWeixinTask
        // stores on success.
        applyState(ConcernManager.getInstance().isSaved(File.separatorChar + file.getName()));
        emotionKey = key;
        this.file = file;
        // Non-GIF files are shown in the static ImageView; GIFs are animated in the TypeGifView.
        if (!GifChecker.isGif(file)) showStaticImage(file);
        else showGif(file);
        loadingView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void hide() {
        hidePanel();
    }

    @Override
    public boolean isShown() {
        return shown;
    }
}
