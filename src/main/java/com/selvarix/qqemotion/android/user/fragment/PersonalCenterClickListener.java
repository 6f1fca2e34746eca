/*
 * Routes every click on the personal center screen by view id, either to navigation or to
 * PersonalCenterFragment actions. One instance is shared by all views that the fragment and
 * LoadTopicsTask wire up. Ids not listed are ignored.
 */
package com.selvarix.qqemotion.android.user.fragment;

import android.content.Intent;
import android.view.View;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.bbs.activity.MyTopicListActivity;
import com.selvarix.qqemotion.android.bbs.activity.NewTopicActivity;
import com.selvarix.qqemotion.android.recent.activity.RecentActivity;
import com.selvarix.qqemotion.android.setting.activity.SettingActivity;
import com.selvarix.qqemotion.android.star.activity.StarActivity;

class PersonalCenterClickListener implements View.OnClickListener {

    final PersonalCenterFragment fragment;

    PersonalCenterClickListener(PersonalCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.me_back_button:
                fragment.getActivity().finish();
                break;
            case R.id.me_name_text:
            case R.id.me_edit_name_arrow:
                fragment.showChangeNameDialog();
                break;
            case R.id.user_avatar:
                fragment.chooseAvatar();
                break;
            case R.id.me_recent_header:
                // fragment.context is the host activity set in onAttach, so these starts go
                // through the activity.
                fragment.context.startActivity(new Intent(fragment.getActivity(), RecentActivity.class));
                break;
            case R.id.me_star_header:
                fragment.context.startActivity(new Intent(fragment.getActivity(), StarActivity.class));
                break;
            case R.id.me_package_header:
                // Opens the same screen as the star header, but with extra "default" set to 1.
                Intent packageintent = new Intent(fragment.getActivity(), StarActivity.class);
                packageintent.putExtra("default", 1);
                fragment.context.startActivity(packageintent);
                break;
            case R.id.me_topic_header:
                fragment.context.startActivity(new Intent(fragment.getActivity(), MyTopicListActivity.class));
                break;
            case R.id.settings_button:
                fragment.startActivity(new Intent(fragment.getActivity(), SettingActivity.class));
                break;
            case R.id.me_topic_empty_text:
                // Started from the host activity rather than the fragment, with request code 0 and
                // 0L as the second argument to createIntent, so its result is delivered to the
                // activity.
                fragment.getActivity().startActivityForResult(NewTopicActivity.createIntent(fragment.getActivity(), 0L), 0);
                break;
        }
    }
}
