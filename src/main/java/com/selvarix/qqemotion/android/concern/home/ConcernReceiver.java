/*
 * Broadcast receiver that passes events back into a ConcernHomeFragment, chosen by action name.
 * Download finish and failure broadcasts update the fragment's player view, but only for the image
 * the fragment still waits on (downloadingTag). concern_success reloads the stored concern data,
 * concern_fail dismisses progress and stops refreshing, and concern_home_success raises the follow
 * count and parses an optional recommendation. A tab-refresh broadcast restarts refreshing only in
 * the matching tab, and other actions are ignored.
 */
package com.selvarix.qqemotion.android.concern.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selvarix.qqemotion.android.concern.data.ConcernStore;
import com.selvarix.qqemotion.android.concern.feed.FollowFeedPage;
import com.selvarix.qqemotion.services.storage.CacheDirectory;

import java.io.File;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

class ConcernReceiver extends BroadcastReceiver {
    final ConcernHomeFragment fragment;

    ConcernReceiver(ConcernHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if ("com.selvarix.qqemotion.DOWNLOAD_FRONTEND_FINISH".equals(action)) {
            String imgURL = intent.getStringExtra("imgURL");
            String title = intent.getStringExtra("bbstitle");
            // A finished download that is no longer the awaited one is ignored. Otherwise the file
            // is taken from the emotion cache directory under the same imgURL name and shown with
            // its title.
            if (imgURL.equals(fragment.downloadingTag)) {
                File file = new File(CacheDirectory.getEmotionDir(fragment.getActivity()), imgURL);
                fragment.playerView.showFile(title, file);
            }
        } else {
            if ("com.selvarix.qqemotion.DOWNLOAD_FRONTEND_FAILED".equals(action)) {
                // Only a failure of the download the fragment still waits on clears the preview.
                String imgURL = intent.getStringExtra("imgURL");
                if (imgURL != null && imgURL.equals(fragment.downloadingTag))
                    fragment.playerView.clear();
            } else {
                if ("concern_success".equals(action)) {
                    try {
                        // Loading from the store can throw a JSON error or a connect timeout;
                        // either way the refresh is stopped so the list does not stay in its
                        // refreshing state.
                        fragment.onConcernLoaded(ConcernStore.getInstance().loadConcern(fragment.getActivity()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        fragment.stopRefresh();
                    } catch (ConnectTimeoutException e) {
                        e.printStackTrace();
                        fragment.stopRefresh();
                    }
                } else {
                    if ("concern_fail".equals(action)){
                        fragment.dismissProgress();
                        fragment.stopRefresh();
                    } else {
                        if ("concern_home_success".equals(action)) {
                            String recommend = intent.getStringExtra("home_recommend");
                            // The count rises whether or not a recommendation comes with the
                            // broadcast.
                            fragment.concernCount ++;
                            // A non-empty recommendation replaces concernInfo and enables the
                            // subscribe checkbox again. An empty one or a parse failure marks
                            // noMoreData instead and leaves the checkbox as it was. The adapter is
                            // notified in every case.
                            if(!TextUtils.isEmpty(recommend)) {
                                try {
                                    fragment.concernInfo = new FollowFeedPage().parseRecommend(new JSONObject(recommend));
                                    fragment.subscribeCheckBox.setEnabled(true);
                                    fragment.adapter.notifyDataSetChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    fragment.noMoreData = true;
                                    fragment.adapter.notifyDataSetChanged();
                                }
                            } else {
                                fragment.noMoreData = true;
                                fragment.adapter.notifyDataSetChanged();
                            }
                        } else
                            if ("com.selvarix.qqemotion.REFRESH_TAB_CONTENT".equals(action)) {
                                // The broadcast's tabIndex, or -1 when absent, must equal this
                                // fragment's own tabIndex argument, so each tab reacts only to its
                                // own refresh.
                                if (intent.getIntExtra("tabIndex", -1) == fragment.getArguments().getInt("tabIndex")) {
                                    fragment.listView.setRefreshing();
                                    fragment.startRefreshTask();
                                }
                            }
                    }
                }
            }
        }
    }
}
