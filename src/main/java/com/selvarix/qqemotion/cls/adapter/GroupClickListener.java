/*
 * Handles taps inside group cards built by GroupAdapter, which stores the card's Topic as each
 * clickable view's tag. A tap on the card opens the class detail screen for that topic's title and
 * id. A tap on a cover or name serializes the topic to JSON and opens the emotion viewer at the
 * package whose aid matches the tapped cover slot.
 */
package com.selvarix.qqemotion.cls.adapter;

import android.view.View;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.topic.model.Topic;
import com.selvarix.qqemotion.android.emotion.activities.PackageEmotionActivity;
import com.selvarix.qqemotion.cls.activities.ClsDetailActivity;
import com.selvarix.qqemotion.db.dao.HePackageDao;

import java.util.List;

import org.json.JSONException;

class GroupClickListener implements View.OnClickListener {
    final GroupAdapter adapter;

    GroupClickListener(GroupAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.cls_group_item: {
                Topic topic = (Topic) v.getTag();
                // The topic id is narrowed from long to int by the cast.
                adapter.context.startActivity(ClsDetailActivity.createIntent(adapter.context, topic.getTitle(), (int) topic.getId()));
                break;
            }

            default: {

                Topic topic = (Topic) v.getTag();
                try {
                    // The JSON is built before the index lookup; a JSONException abandons the
                    // whole tap and is only printed.
                    String json = topic.toJson();
                    int index;
                    int coverIndex = 0;
                    // Each slot's cover and name share an index; any other id leaves coverIndex at
                    // 0.
                    switch (id) {
                        case R.id.cover1:
                        case R.id.name1: {
                            coverIndex = 0;
                            break;
                        }

                        case R.id.cover2:
                        case R.id.name2: {
                            coverIndex = 1;
                            break;
                        }

                        case R.id.cover3:
                        case R.id.name3: {
                            coverIndex = 2;
                            break;
                        }
                    }

                    // For example, a tap on cover3 or name3 gives coverIndex 2, so the aid of the
                    // third cover package is searched for.
                    int aid = ((HePackageDao.PackageInfo) topic.getCoverItems().get(coverIndex)).aid;
                    index = 0;
                    // Finds where the tapped cover's package sits in the data items. If the aid is
                    // absent, the viewer opens at the first package.
                    for(HePackageDao.PackageInfo packageInfo : (List<HePackageDao.PackageInfo>) topic.getDataItems()){
                        if(packageInfo.aid == aid){
                            break;
                        }
                        ++index;
                    }
                    if (index == topic.getDataItems().size()) {
                        index = 0;
                    }

                    PackageEmotionActivity.startWithJson(adapter.context, json, index);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
        }

    }
}
