/*
 * Holds the views of one list-mode row and shows an emotion file in them. The adapter creates it,
 * fills in the view fields and calls bind with the file and URL. A file on disk is shown as an
 * animated GIF or a static bitmap. A missing file shows the progress bar and is handed to the
 * download listener. showActions and hideActions toggle the send and save buttons for the row
 * whose URL the adapter has selected, and setStarred switches the save button's look and listener.
 */
package com.selvarix.qqemotion.android.emotion.packagelist;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.emotion.view.ListGifView;
import com.selvarix.qqemotion.android.star.data.ConcernManager;
import com.selvarix.qqemotion.utils.ScreenUtils;
import com.selvarix.qqemotion.util.image.GifChecker;

import java.io.File;

public class EmotionItemView {
    final PackageHeaderAdapterBase adapter;

    public String localPath;
    /**
     * Set by the adapter to the list position on each full rebind.
     */
    public int position;
    /**
     * True between showActions and hideActions.
     */
    boolean expanded;

    private Context context;

    View itemView;
    ListGifView gifView;
    ImageView staticView;

    ProgressBar progressBar;

    View sendButton;
    View saveButton;
    ImageView avatarView;
    private View.OnClickListener clickListener;
    /**
     * URL of the last full bind, written by the adapter after bind returns.
     */
    public String boundUrl;

    public EmotionItemView(PackageHeaderAdapterBase adapter, EmotionModeListener downloadListener, Context context) {
        this.adapter = adapter;
        expanded = false;
        this.clickListener = new EmotionItemClickListener(this);
        this.downloadListener = downloadListener;
        this.context = context;
    }

    /**
     * Star state is read for the adapter's selectedUrl rather than boundUrl; the adapter only
     * calls this for the row whose URL equals selectedUrl, so the two agree.
     */
    final void showActions() {
        sendButton.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.VISIBLE);
        expanded = true;
        setStarred(ConcernManager.getInstance().isStarred(this.adapter.selectedUrl));
    }

    /**
     * Only GIFs are resized; static images keep the layout's size. Bounds are decoded without
     * pixels and divided by 1.5, so a 300x150 GIF becomes 200x100 before ScreenUtils.fitWidth is
     * applied.
     */
    private void resizeForImage(final File imageFile, final boolean isGif) {
        if (isGif) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imageFile.getAbsolutePath(), opts);
            int imageHeight = (int) (opts.outHeight/1.5);
            int imageWidth = (int) (opts.outWidth/1.5);
            int maxHeight = PackageHeaderAdapterBase.resources.getDimensionPixelOffset(R.dimen.setting_layout_padding);
            // If the fitted width passes the cap from setting_layout_padding, the item becomes a
            // square of that cap; otherwise width and height are fitted separately.
            int layoutWidth;
            int layoutHeight;
            // 宽度超过上限时按上限显示
            if(ScreenUtils.fitWidth(imageWidth, this.context) > maxHeight){
                layoutWidth = maxHeight;
                layoutHeight = maxHeight;
            }else{
                layoutWidth = ScreenUtils.fitWidth(imageWidth, this.context);
                layoutHeight = ScreenUtils.fitWidth(imageHeight, this.context);
            }
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            lp.width = layoutWidth;
            lp.height = layoutHeight;
            itemView.setLayoutParams(lp);

        }
    }


    /**
     * Starred removes the save button's listener so the same image is not starred twice; unstarred
     * attaches EmotionItemClickListener, which stars it and forwards to the save path.
     */
    final void setStarred(boolean starred) {
        ((ImageView) saveButton.findViewById(R.id.button_icon)).setImageResource(starred ? R.drawable.star_on : R.drawable.star_off);
        ((TextView) saveButton.findViewById(R.id.button_text)).setText(starred ? R.string.string_image_is_starred : R.string.string_item_star);
        saveButton.setOnClickListener( starred ? null : clickListener );
    }

    final void hideActions() {
        // 对应为XML中的 INVISIBLE 属性
        sendButton.setVisibility(View.INVISIBLE);
        saveButton.setVisibility(View.INVISIBLE);
        // Star state is not touched here; showActions reads it again the next time the row opens.
        expanded = false;
    }

    /**
     * imageFile must be non-null. For a static image, the adapter's shared bitmap loader fills the
     * view from a file URI. A missing file hides both image views and passes url and this item to
     * the download listener.
     */
    public void bind(File imageFile, String url) {
        if (imageFile.exists()) {
            boolean isGif = GifChecker.isGif(imageFile);

            resizeForImage(imageFile, isGif);
            progressBar.setVisibility(View.GONE);

            if (isGif) {
                gifView.setVisibility(View.VISIBLE);
                gifView.setSrc(imageFile);
                staticView.setVisibility(View.GONE);
            } else {
                gifView.setVisibility(View.GONE);
                staticView.setVisibility(View.VISIBLE);
                adapter.bitmapLoader.display(staticView, Uri.fromFile(imageFile).toString());
            }
        } else {
            gifView.setVisibility(View.GONE);
            staticView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            downloadListener.onDownload(url, this);
        }
    }



    /*下载*/
    private EmotionModeListener downloadListener;

}
