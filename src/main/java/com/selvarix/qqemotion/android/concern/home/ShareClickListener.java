/*
 * Builds a share link for the fragment's page and opens SendToActivity with it, along with the
 * concern's name, the avatar URL and the share_desc text.
 */
package com.selvarix.qqemotion.android.concern.home;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.emotion.activities.SendToActivity;

class ShareClickListener implements View.OnClickListener {
    final ConcernDetailFragment fragment;

    ShareClickListener(ConcernDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // appendEncodedPath adds "page/web" as is, while appendPath encodes each later segment.
        // For example, pageId 42 gives the path /page/web/42/share.
        String shareUrl = Uri.parse("http://mobile.example").buildUpon()
                .appendEncodedPath("page/web")
                .appendPath(fragment.pageId + "")
                .appendPath("share")
                .build().toString();

        Intent intent = SendToActivity.createUrlIntent(fragment.getActivity(), shareUrl , fragment.concernInfo.getName(),
                fragment.getResources().getString(R.string.share_desc), fragment.concernInfo.getAvatarUrl());
        fragment.getActivity().startActivity(intent);
    }
}
