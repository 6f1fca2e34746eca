/*
 * A TextView that shows a list of names joined by a separator and followed by a grey suffix. The
 * text is rebuilt inside onMeasure from the measured width. Collapsed mode keeps as many leading
 * items as fit on one line together with the suffix. Expanded mode shows all items and inserts
 * HTML line breaks where the text is estimated to wrap. Nothing is built until setItems supplies
 * the items; setItems and toggle both request a layout, so the text is recomputed on the next
 * measure.
 */
package com.selvarix.qqemotion.android.bbs.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.selvarix.qqemotion.android.framework.log.LoggerFactory;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;

public class LikeListTextView extends TextView {
    private static final Logger LOG = LoggerFactory.getLogger("LikeListTextView");

    public LikeListTextView(Context context) {
        super(context);
    }

    public LikeListTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LikeListTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @SuppressLint("NewApi")
    public LikeListTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 展开/收缩
     */
    private LikeListMode mode = LikeListMode.collapse;

    private String[] items;

    private String separator;
    private String suffix;

    /**
     * Indices of items after which expanded mode inserts a break; cleared and refilled on every
     * expanded measure.
     */
    Set breakPositions = new HashSet();

    /**
     * Used only for width measuring, so it appends the plain suffix without the font markup, which
     * is never drawn.
     */
    private String prefixWithSuffix(int end) {
        String prefix = join(end);
        return prefix + suffix;
    }

    private String buildExpanded(Set breakPositions) {
        StringBuilder builder = new StringBuilder();
        int index = 0;
        for (String item : items) {
            if (index != 0) {
                builder.append(separator);
            }
            builder.append(item);
            if (breakPositions.contains(index)) {
                builder.append("<br/>");
            }
            index++;
        }
        // The suffix is greyed with an HTML font tag; onMeasure parses the whole string with
        // Html.fromHtml.
        builder.append("<font color=\"#a6a6a6\">").append(suffix).append("</font>");

        return builder.toString();
    }

    private String collapsedText(int collapseIndex) {
        String prefix = join(collapseIndex);
        return prefix + "<font color=\"#a6a6a6\">" + suffix + "</font>";
    }

    /**
     * join(end) joins items 0 to end-1; join(0) is empty, so collapsedText(0) shows only the
     * suffix.
     */
    private String join(int end) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < end; i++) {
            if (i != 0) {
                builder.append(separator);
            }
            builder.append(items[i]);
        }
        return builder.toString();
    }

    /**
     * Only flips the mode and asks for a new layout; the visible text changes in the following
     * onMeasure.
     */
    public void toggle() {
        if (mode == LikeListMode.collapse) {
            mode = LikeListMode.expand;
        } else if (mode == LikeListMode.expand) {
            mode = LikeListMode.collapse;
        }
        LOG.debug(mode.name());
        requestLayout();
        invalidate();
    }

    public void setItems(String[] items, String separator, String suffix) {
        this.items = items;
        this.separator = separator;
        this.suffix = suffix;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This first pass supplies the measured width that the fitting below works against.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (items == null) {
            return;
        }
        String targetText = null;

        final int measureWidth = getMeasuredWidth();
        final int itemLength = items.length;
        final TextPaint paint = getPaint();

        switch (mode) {
            case collapse:
                // Tries prefixes of growing length, up to and including the full list. With 5
                // items where three items plus the suffix fit but four do not, the first overflow
                // is at i = 4, so 3 items are kept. If even one item overflows (i = 1), nothing is
                // kept but the suffix.
                for (int i = 0; i <= itemLength; i++) {
                    String text = prefixWithSuffix(i);

                    final int textWidth = (int) paint.measureText(text);
                    if (textWidth > measureWidth) {
                        targetText = collapsedText(i > 0 ? i - 1 : 0);
                        break;
                    }
                }
                // No prefix overflowed, so every item is shown.
                if (targetText == null) {
                    targetText = collapsedText(itemLength);
                }
                setText(Html.fromHtml(targetText));
                break;
            case expand:
                breakPositions.clear();
                int lineCount = 1;
                for (int i = 0; i <= itemLength; i++) {
                    String text = prefixWithSuffix(i);
                    int baseTextWidth = (int) paint.measureText(text);
                    // Estimates lines as text width divided by available width, plus one; 250 px
                    // in 100 px gives 3. When the count grows at prefix i, index i-1 is recorded,
                    // and buildExpanded appends a break after that item.
                    int line = baseTextWidth / measureWidth + 1;
                    if (line > lineCount) {
                        lineCount = line;
                        int position = i > 0 ? i - 1 : 0;
                        breakPositions.add(position);
                    }
                }
                targetText = buildExpanded(breakPositions);
                break;
            default:
                targetText = collapsedText(itemLength);
        }
        setText(Html.fromHtml(targetText));
        // Measures again with the rebuilt text, so the height matches the new content.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Every text change also schedules a redraw.
        super.setText(text, type);
        invalidate();
    }
}
