/*
 * Handles clicks on views inside the chosen list's rows, each tagged with its PackageRow. A click
 * on rowOverlay opens the topic detail screen for the row's group. A click on any other view opens
 * the package viewer at the package behind the clicked cover slot. Both paths record a statistics
 * event carrying the row's list position.
 */
package com.selvarix.qqemotion.frontend2014.chosen;

import android.app.Activity;
import android.view.View;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.emotion.activities.PackageEmotionActivity;
import com.selvarix.qqemotion.android.statistics.service.StatisticService;
import com.selvarix.qqemotion.cls.activities.ClsDetailActivity;
import com.selvarix.qqemotion.db.dao.HePackageDao;

import java.util.Iterator;

import org.json.JSONException;

class ChosenClickListener implements View.OnClickListener {
    final ChosenFragment fragment;

    ChosenClickListener(ChosenFragment chosenFragment) {
        fragment = chosenFragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rowOverlay:
                final PackageRow row = (PackageRow) v.getTag();
                final Activity activity = fragment.getActivity();
                // The group id is narrowed from long to int for both the detail intent and the log
                // call.
                fragment.startActivity(ClsDetailActivity.createIntent(activity, row.group.getTitle(), (int) row.group.getId()));
                StatisticService.logChosenSpecialItem(activity, row.position, (int) row.group.getId());
                break;
            default:
                final PackageRow packageRow = (PackageRow) v.getTag();
                // 打开表情包并更新统计
                try {
                    // The whole group is serialized before any lookup. A JSONException therefore
                    // skips both the viewer launch and the statistics call.
                    final String json = packageRow.group.toJson();
                    // Views outside the three cover/name pairs keep position 0 and open the
                    // first cover.
                    int position = 0;
                    int emoIndex = 0;
                    // Maps the left, middle and right cover or name views to slots 0, 1 and 2 of
                    // getCoverItems.
                    switch (v.getId()) {
                        case R.id.leftCover:
                        case R.id.leftName:
                            position = 0;
                            break;
                        case R.id.middleCover:
                        case R.id.middleName:
                            position = 1;
                            break;
                        case R.id.rightCover:
                        case R.id.rightName:
                            position = 2;
                            break;
                        default:
                            break;
                    }
                    // The cover list must have at least position+1 entries. A shorter list throws
                    // IndexOutOfBoundsException, which the JSONException catch does not handle.
                    final int aid = ((HePackageDao.PackageInfo) packageRow.group.getCoverItems().get(position)).aid;
                    // emoIndex is the index of the first data item with this aid. If none matches,
                    // the viewer opens at the first package.
                    Iterator iterator = packageRow.group.getDataItems().iterator();
                    while (iterator.hasNext()) {
                        HePackageDao.PackageInfo info = (HePackageDao.PackageInfo) iterator.next();
                        if (info.aid == aid) {
                            break;
                        }
                        emoIndex++;
                    }
                    // Example: with 5 data items, a match at the third item leaves emoIndex at 2.
                    // When nothing matches, the loop ends with emoIndex at 5, which equals the
                    // size and is reset to 0.
                    if (emoIndex == packageRow.group.getDataItems().size()) {
                        emoIndex = 0;
                    }

                    PackageEmotionActivity.startWithJson(fragment.getActivity(), json, emoIndex);
                    // The logged position is the cover slot (0 to 2), while packageRow.position
                    // identifies the row.
                    StatisticService.logChosenSpecialEmotion(fragment.getActivity(), packageRow.position, position, aid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
        }
    }
}
