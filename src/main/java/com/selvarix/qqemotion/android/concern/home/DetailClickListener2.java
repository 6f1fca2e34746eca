/*
 * Handles every click on the detail screen through one listener, branching on the view id. The
 * back button finishes the activity, the nine emotion thumbnails open a preview and start a
 * download, the like count toggles a like, and the package block opens its package. Each branch
 * relies on the tag the adapter set on the view: a URL for thumbnails, and a ConcernViewHolder for
 * the rest.
 */
package com.selvarix.qqemotion.android.concern.home;

import android.view.View;
import android.widget.ImageView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.concern.feed.FeedModel;
import com.selvarix.qqemotion.android.concern.feed.LikePackageTask;
import com.selvarix.qqemotion.android.emotion.activities.PackageEmotionActivity;
import com.selvarix.qqemotion.android.emotion.service.EmotionDownloadService;

import de.greenrobot.event.EventBus;

/**
 * 关注详情界面Click监听器
 */
class DetailClickListener2 implements View.OnClickListener {

    final ConcernDetailFragment owner;

    DetailClickListener2(ConcernDetailFragment concernDetailFragment) {
        this.owner = concernDetailFragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_btn:
                owner.getActivity().finish();
                break;
            case R.id.emotion_1:
            case R.id.emotion_2:
            case R.id.emotion_3:
            case R.id.emotion_4:
            case R.id.emotion_5:
            case R.id.emotion_6:
            case R.id.emotion_7:
            case R.id.emotion_8:
            case R.id.emotion_9:
                // Saved as currentImageUrl first, so DownloadReceiver can ignore downloads that
                // finish for an earlier tap; the thumbnail shows at once while the full image
                // downloads.
                String imgUrl = (String) view.getTag();
                owner.currentImageUrl = imgUrl;
                owner.emotionView.showDrawableForKey(((ImageView) view).getDrawable(), imgUrl);
                EmotionDownloadService.startFrontendDownloadByUrl(owner.getActivity(), imgUrl);
                break;

            case R.id.count_text:
                ConcernViewHolder holder = (ConcernViewHolder) view.getTag();
                FeedModel feed = holder.item;
                // Toggles the like locally and updates the count before posting LikePackageTask,
                // so the request carries the new state from isLiked.
                holder.setLikeCount(feed.toggleLike(), feed.getLikeCount());
                EventBus.getDefault().post(new LikePackageTask(owner.getActivity(),
                        feed.getPackageId(), feed.isLiked(), feed.getType().type));
                break;

            case R.id.emotion_package_block:
                holder = (ConcernViewHolder) view.getTag();
                // A one-element id array, opened at index 0.
                int[] packageIds = new int[]{holder.item.getPackageInfo().aid
                        };
                PackageEmotionActivity.startWithIds(owner.getActivity(), packageIds, 0);
                break;
            default:
                break;
        }
    }
}
