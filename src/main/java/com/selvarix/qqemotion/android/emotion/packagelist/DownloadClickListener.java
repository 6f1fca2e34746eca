/*
 * Footer click for the copy-to-gallery action: it disables the button, shows a downloading label
 * and asks EmotionDownloadService to copy the package's emotion files; enableDownloadButton
 * installs it.
 */
package com.selvarix.qqemotion.android.emotion.packagelist;

import android.view.View;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.emotion.service.EmotionDownloadService;

class DownloadClickListener implements View.OnClickListener {
    final PackageDetailAdapter owner;

    DownloadClickListener(final PackageDetailAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        owner.downloadButton.setEnabled(false);
        owner.downloadButtonText.setText(owner.activity.getString(R.string.downloading));
        EmotionDownloadService.startCopyEmotionFiles(owner.activity, owner.packageInfo.name, owner.packageInfo.aid);
    }
}
