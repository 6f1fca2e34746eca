/*
 * Pages through a list of help image names, one ImageView page each, loading every image from a
 * fixed remote base URL with FinalBitmap. The target size is read once from dimension resources.
 * Each page is inflated when requested, and its root view is itself the key object the pager
 * tracks. That is why isViewFromObject compares by identity and destroyItem removes that same
 * view.
 */
package com.selvarix.qqemotion.android.help.gallery;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.util.DisplayOptions;
import net.tsz.afinal.FinalBitmap;

public class HelpImagePagerAdapter extends PagerAdapter
{
    private Context context;
    private List images;
    private FinalBitmap imageLoader;
    private int imageWidth;
    private int imageHeight;

    public HelpImagePagerAdapter(Context context, List images)
    {
        this.context = context;
        this.images = images;

        imageLoader = FinalBitmap.create(context);

        Resources res = context.getResources();
        // The offset variant truncates the scaled dimension to a whole pixel count.
        this.imageWidth = res.getDimensionPixelOffset(R.dimen.help_img_width);
        this.imageHeight = res.getDimensionPixelOffset(R.dimen.help_img_height);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View) object);
    }

    @Override
    public int getCount()
    {
        // The count equals the list size, so an empty list gives zero pages.
        return images.size() == 0 ? 0 : images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        View view = View.inflate(context, R.layout.help_image_item, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_help_image);
        // Each element must be a String, or this cast throws ClassCastException.
        String imgName = (String) images.get(position);

        Resources res = context.getResources();
        // The name is appended directly to the base URL, and the image is decoded at the fixed
        // width and height read in the constructor.
        imageLoader.display(imageView, "http://pic.sticker-app.example/" + imgName, imageWidth, imageHeight, DisplayOptions.create(res));

        container.addView(view, 0);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }
}
