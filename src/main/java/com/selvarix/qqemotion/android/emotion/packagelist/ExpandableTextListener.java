/*
 * Shortens or restores the package intro once the TextView has been laid out. When the adapter's
 * introExpanded flag is set, the text is cut at the last allowed line and moreText is appended as
 * HTML. The intro then gets the adapter's toggle listener and the separate toggle text is hidden.
 * Otherwise the text is set again and the toggle text shows fullText. The listener depends on the
 * adapter's introText, introToggleText and introToggleListener fields.
 */
package com.selvarix.qqemotion.android.emotion.packagelist;

import android.text.Html;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.selvarix.qqemotion.android.framework.text.TextUtils2;

class ExpandableTextListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final PackageDetailAdapter adapter;
    final TextView textView;
    final int maxLines;
    final String ellipsisText;
    final String moreText;
    final String fullText;

    ExpandableTextListener(PackageDetailAdapter adapter, TextView textView, int maxLines, String ellipsisText, String moreText, String fullText) {
        this.adapter = adapter;
        this.textView = textView;
        this.maxLines = maxLines;
        this.ellipsisText = ellipsisText;
        this.moreText = moreText;
        this.fullText = fullText;
    }

    @Override
    public void onGlobalLayout() {
        // Removed on the first call so the text is measured and rewritten once; the setText calls
        // below lay the view out again.
        textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

        if (adapter.introExpanded) {
            // Zero or a negative maxLines cuts after the first line; otherwise the text is cut
            // only when it runs past maxLines, and shorter text is left whole.
            if (maxLines <= 0) {
                int lineEndIndex = textView.getLayout().getLineEnd(0);
                String text = textView.getText().toString();
                // The line must end at least ellipsisText.length() characters in, or substring
                // throws.
                String abbreviated = text.substring(lineEndIndex - ellipsisText.length(), lineEndIndex);
                int dw = TextUtils2.getDisplayWidth(abbreviated);
                // The cut drops the ellipsis length plus half the display width of those
                // characters, rounded up. Example: line end 40, ellipsis length 3, width 5 gives
                // 40 - 3 - 3 = 34 characters kept.
                String newText = textView.getText().subSequence(0, (lineEndIndex - ellipsisText.length()) - (dw + 1) / 2).toString() + moreText;
                textView.setText(Html.fromHtml(newText));
                adapter.introText.setOnClickListener(adapter.introToggleListener);
            } else if (textView.getLineCount() > maxLines) {
                int lineEndIndex = textView.getLayout().getLineEnd(maxLines - 1);
                String text = textView.getText().toString();
                String abbreviated = text.substring(lineEndIndex - ellipsisText.length(), lineEndIndex);
                int dw = TextUtils2.getDisplayWidth(abbreviated);
                String newText = textView.getText().subSequence(0, (lineEndIndex - ellipsisText.length()) - (dw + 1) / 2).toString() + moreText;
                textView.setText(Html.fromHtml(newText));
                adapter.introText.setOnClickListener(adapter.introToggleListener);
            }
            // The toggle text is hidden even when no cut was needed.
            adapter.introToggleText.setVisibility(View.GONE);
        } else {
            // Setting the same text again replaces any shortened form with whatever the view
            // currently holds.
            textView.setText(textView.getText());
            adapter.introToggleText.setText(Html.fromHtml(fullText));
            adapter.introToggleText.setVisibility(View.VISIBLE);
        }
    }
}
