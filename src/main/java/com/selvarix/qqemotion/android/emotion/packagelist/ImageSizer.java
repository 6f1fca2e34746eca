package com.selvarix.qqemotion.android.emotion.packagelist;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.utils.ScreenUtils;

/**
 * Works out grid cell sizes from the screen width once and shares them through a single
 * process-wide instance. Four square cells fit in a row, with five padding_emot_grid_view gaps
 * between and around them. computeSize uses the same cell size to bound previews. The first
 * context passed to getInstance is kept for screen density and spacer views.
 */
public class ImageSizer {
    private static ImageSizer instance;
    public final int itemSize;
    public final LinearLayout.LayoutParams itemParams;
    private final Context context;
    private LinearLayout.LayoutParams spacerParams;
    private final int rowHeight;

    private ImageSizer(Context context){
        this.context = context;
        int spacing = context.getResources().getDimensionPixelOffset(R.dimen.padding_emot_grid_view);
        int screenWidth = ScreenUtils.getScreenWidth(((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay());
        // Example: a 1080-pixel screen with 20-pixel spacing gives (1080 - 100) / 4 = 245 pixels
        // per cell.
        itemSize = (screenWidth - spacing * 5) / 4;
        itemParams = new LinearLayout.LayoutParams(itemSize, itemSize);
        // Only a bottom margin is set; the space between cells comes from the spacer views.
        itemParams.setMargins(0, 0, 0, spacing);
        rowHeight = (int)(itemSize * 1.5f);
    }

    /**
     * Once an instance exists, later contexts are ignored.
     */
    public static ImageSizer getInstance(Context context){
        if (instance == null){
            synchronized (ImageSizer.class){
                if (instance == null)
                    instance = new ImageSizer(context);
            }
        }
        return instance;
    }

    /**
     * Both arguments are ignored, so every row reports 1.5 times the cell size.
     */
    public int getRowHeight(int orientation, int position){
        return rowHeight;
    }



    /**
     * Side of the square preview for an image of the given size: the image at screen density,
     * kept between one and two grid cells. An unknown size (0, 0) gives the largest.
     */
    public int computeSize(int width, int height){
        int side = Math.max(width, height);
        if (side <= 0)
            return itemSize * 2;
        // Example with itemSize 245 and density 2: a 100x80 image gives 200 and is raised to 245,
        // while 300x200 gives 600 and is capped at 490.
        int scaled = (int) (side * context.getResources().getDisplayMetrics().density);
        return Math.max(itemSize, Math.min(itemSize * 2, scaled));
    }

    public View createSpacer(){
        // One params object is built on first use and shared by every spacer, with the left-right
        // padding as width and zero height.
        if (spacerParams == null)
            spacerParams = new LinearLayout.LayoutParams(context.getResources().getDimensionPixelOffset(R.dimen.padding_emot_grid_view_left_right), 0);
        View view = new View(context);
        view.setLayoutParams(spacerParams);
        return view;
    }
}
