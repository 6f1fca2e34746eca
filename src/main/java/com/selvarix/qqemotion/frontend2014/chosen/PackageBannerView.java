/*
 * Builds the image carousel of the chosen list: an inflated banner_view holding a ViewPager and a
 * row of dot indicators, filled by setPackages with one page and one dot per package. A
 * single-thread scheduler fires BannerAutoScrollTask every three seconds, and that task posts
 * BannerAdvanceTask to the UI thread, which reads and bumps currentPosition. The touch listener
 * sets userTouched, and the page-change listener writes currentPosition and moves the highlighted
 * dot. These package-private fields are therefore the state the helper classes share. The
 * scheduler lives only while the root view is attached to a window.
 */
package com.selvarix.qqemotion.frontend2014.chosen;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.db.dao.HePackageDao.PackageInfo;
import com.selvarix.qqemotion.util.DisplayOptions;
import com.selvarix.qqemotion.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

class PackageBannerView
{

    final ChosenFragment fragment;

    ViewPager viewPager;
    /**
     * Page views in pager order. The pager adapter serves them directly, and indicators holds one
     * dot per page at the same index.
     */
    List pageViews;
    private List indicators;
    private LinearLayout indicatorLayout;
    private View.OnTouchListener touchListener;
    private View.OnClickListener clickListener;
    private PagerAdapter pagerAdapter;
    private ViewGroup container;
    private Context context;
    private ScheduledExecutorService scheduler;
    private int displayWidth;
    private int bannerHeight;
    Runnable autoScrollRunnable;
    /**
     * Next page for the auto-advance, written by both the page-change listener and the advance
     * task.
     */
    int currentPosition;
    /**
     * Set by any touch on a page on the UI thread, then read and cleared on the scheduler thread
     * by the next tick, which skips one advance.
     */
    boolean userTouched;

    public PackageBannerView(ChosenFragment fragment, Context context)
    {
        this.fragment = fragment;
        pageViews = new ArrayList();
        indicators = new ArrayList();
        touchListener = new BannerTouchListener(this);
        clickListener = new BannerClickListener(this);
        pagerAdapter = new BannerPagerAdapter(this);
        autoScrollRunnable = new BannerAdvanceTask(this);
        this.context = context;
        container = new FrameLayout(context);
        LayoutInflater.from(context).inflate(R.layout.banner_view, container, true);
        viewPager = (ViewPager) container.findViewById(R.id.pager);
        indicatorLayout = (LinearLayout) container.findViewById(R.id.banner_indicators);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new BannerPageChangeListener(this, fragment));
        displayWidth = ScreenUtils.getScreenWidth(fragment.getActivity().getWindowManager().getDefaultDisplay());
        // Keeps the banner at a 720:316 aspect ratio on any screen. A 1080-pixel-wide screen gives
        // 1080 * 316 / 720 = 474 pixels, with integer division rounding down.
        bannerHeight = (displayWidth * 316) / 720;
        // The field is still null in the constructor, so a scheduler always starts here, with its
        // first tick at once and then one every three seconds.
        if (scheduler == null)
        {
            scheduler = Executors.newSingleThreadScheduledExecutor();
            scheduler.scheduleAtFixedRate(new BannerAutoScrollTask(this, fragment), 0L, 3L, TimeUnit.SECONDS);
        }
        // The scheduler runs only while the banner is attached to a window.
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener()
        {
            public void onViewAttachedToWindow(View v)
            {
                // Recreates the scheduler after a detach has nulled it, since a shut-down executor
                // cannot take new tasks.
                if (scheduler == null)
                {
                    scheduler = Executors.newSingleThreadScheduledExecutor();
                    scheduler.scheduleAtFixedRate(new BannerAutoScrollTask(PackageBannerView.this, PackageBannerView.this.fragment), 0L, 3L, TimeUnit.SECONDS);
                }
            }

            public void onViewDetachedFromWindow(View v)
            {
                if (scheduler != null)
                {
                    // shutdownNow stops future ticks and interrupts a running one. The field is
                    // nulled so that the next attach starts a fresh executor.
                    scheduler.shutdownNow();
                    scheduler = null;
                }
            }
        });
    }

    /**
     * Turns every dot gray, then the one at position blue. position must be below the dot count,
     * or get throws.
     */
    void highlightIndicator(int position)
    {
        for (int i = 0; i < indicators.size(); i++)
            ((ImageView) indicators.get(i)).setImageResource(R.drawable.dot_gray);

        ((ImageView) indicators.get(position)).setImageResource(R.drawable.dot_blue);
    }

    /**
     * Empties the page and dot lists. The pager drops its old page views on the next
     * notifyDataSetChanged, because the adapter reports every position as changed.
     */
    private void clearPages()
    {
        pageViews.clear();
        indicators.clear();
        indicatorLayout.removeAllViews();
    }

    public View getRootView()
    {
        return container;
    }

    /**
     * Rebuilds all pages from a list of PackageItem. Each page shows a placeholder until its
     * banner cover loads at screen width and banner height. Each page carries its item as the tag
     * that the click listener reads.
     */
    public void setPackages(List list)
    {
        clearPages();
        // Reapplies bannerHeight on each call. The cast requires the pager's parent in banner_view
        // to be a FrameLayout.
        android.widget.FrameLayout.LayoutParams layoutparams = (android.widget.FrameLayout.LayoutParams) viewPager.getLayoutParams();
        layoutparams.height = bannerHeight;
        viewPager.setLayoutParams(layoutparams);
        int i = list.size();
        for (int j = 0; j < i; j++)
        {
            PackageItem item = (PackageItem) list.get(j);
            PackageInfo packageinfo = item.packageInfo;
            ImageView pageView = new ImageView(fragment.getActivity());
            pageView.setScaleType(ImageView.ScaleType.FIT_XY);
            pageView.setOnTouchListener(touchListener);
            pageView.setBackgroundColor(Color.rgb(244, 244, 244));
            pageViews.add(pageView);
            ImageView imageview = new ImageView(fragment.getActivity());
            imageview.setImageResource(R.drawable.dot_gray);
            imageview.setPadding(fragment.getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin), 0, fragment.getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin), fragment.getResources().getDimensionPixelOffset(R.dimen.banner_padding));
            indicatorLayout.addView(imageview);
            indicators.add(imageview);
            pageView.setTag(item);
            pageView.setOnClickListener(clickListener);
            pageView.setImageResource(R.drawable.bg_no_notice);
            fragment.finalBitmap.display(pageView, "http://pic.cdn.example/" + packageinfo.bannerCover, DisplayOptions.createBitmap(displayWidth, bannerHeight, context));
        }

        // Notifies only after all pages exist, so the pager rebuilds once. An empty list leaves no
        // page and no highlighted dot.
        pagerAdapter.notifyDataSetChanged();
        if (list.size() > 0)
        {
            highlightIndicator(0);
            viewPager.setCurrentItem(0);
        }
    }
}
