/*
 * Routes clicks on the concern home screen to actions on the ConcernHomeFragment it holds, reading
 * and writing that fragment's fields directly. Most branches open another screen with
 * startActivityForResult: the home activity uses request code 100, while the concern list and a
 * page's detail use 200, and the fragment tells the results apart by that code. The follow-all
 * branch shows a blocking progress dialog and then hands the fragment's concernEmotions to
 * ConcernManager. The like branch toggles the like locally and posts a LikePackageTask on the
 * EventBus.
 */
package com.selvarix.qqemotion.android.concern.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.concern.activity.ConcernDetailActivity;
import com.selvarix.qqemotion.android.concern.activity.ConcernHomeActivity;
import com.selvarix.qqemotion.android.concern.activity.ConcernListIntentBuilder;
import com.selvarix.qqemotion.android.concern.data.ConcernManager;
import com.selvarix.qqemotion.android.concern.feed.FeedItem;
import com.selvarix.qqemotion.android.concern.feed.LikePackageTask;
import com.selvarix.qqemotion.android.emotion.activities.PackageEmotionActivity;

import de.greenrobot.event.EventBus;

/**
 * Dispatches home screen clicks by view id. tv_download and tv_like_count views must carry an
 * EmotionViewHolder tag, and iv_list_item_thumb an Integer page id.
 */
class ConcernActionClickListener implements View.OnClickListener {
    final ConcernHomeFragment fragment;

    ConcernActionClickListener(ConcernHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_download:
                EmotionViewHolder holder = (EmotionViewHolder) v.getTag();
                FeedItem feedItem = holder.item;
                // Opens the package screen with a one-element array that holds only this package's
                // id.
                int pkgId = feedItem.getPackageInfo().aid;
                int[] aids = {pkgId};
                PackageEmotionActivity.startWithIds(fragment.getActivity(), aids, 0);
                break;
            case R.id.fl_loading_icon:
                Intent intent = new Intent(fragment.getActivity(), ConcernHomeActivity.class);
                fragment.startActivityForResult(intent, 100);
                break;
            case R.id.concern_empty_text: {
                // With nothing to follow, only a toast is shown; no dialog or request starts.
                if (fragment.concernEmotions.size() == 0) {
                    Toast.makeText(fragment.getActivity(), fragment.getString(R.string.concern_follow_first), Toast.LENGTH_SHORT).show();
                    return;
                }
                fragment.progressDialog = new ProgressDialog(fragment.getActivity());
                fragment.progressDialog.setMessage(fragment.getString(R.string.concern_following));
                // The user cannot dismiss the dialog; it is closed through the fragment, for
                // example by dismissProgress when ConcernReceiver gets concern_fail.
                fragment.progressDialog.setCancelable(false);
                fragment.progressDialog.show();
                fragment.adapter.notifyDataSetChanged();
                ConcernManager.getInstance().followAll(fragment.getActivity(), fragment.concernEmotions);
                break;
            }
            case R.id.layout_header: {
                // Header and retry open the same list with the current concernCount: the header
                // opens tab 0 and retry opens tab 1. ConcernListActivity takes the count from the
                // intent only for tab 1.
                fragment.startActivityForResult(new ConcernListIntentBuilder(fragment.getActivity()).setDefaultTab(0).setFollowCount(fragment.concernCount).getIntent(), 200);
                break;
            }
            case R.id.btn_retry: {
                fragment.startActivityForResult(new ConcernListIntentBuilder(fragment.getActivity()).setDefaultTab(1).setFollowCount(fragment.concernCount).getIntent(), 200);
                break;
            }
            case R.id.iv_list_item_thumb: {
                // The thumbnail's tag must be an Integer page id; it is unboxed here and widened
                // to long for getStartIntent.
                int id = (Integer) v.getTag();
                fragment.startActivityForResult(ConcernDetailActivity.getStartIntent(fragment.getActivity(), id), 200);
                break;
            } case R.id.tv_like_count:{
                final EmotionViewHolder viewHolder = (EmotionViewHolder) v.getTag();
                final FeedItem item = viewHolder.item;

                // The holder is redrawn from the new like state and count at once. The posted task
                // then carries item.isLiked(), read after the toggle, so the event and the screen
                // agree.
                final boolean isLiked = item.toggleLike();
                viewHolder.setLikeState(isLiked, item.getLikeCount());

                //通过事件总线发出赞的状态
                EventBus.getDefault().post(new LikePackageTask(fragment.getActivity(), item.getPackageId(),
                        item.isLiked(), item.getType().type));
            }
        }
    }
}
