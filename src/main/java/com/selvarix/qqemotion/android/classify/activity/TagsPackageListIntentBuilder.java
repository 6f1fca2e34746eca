package com.selvarix.qqemotion.android.classify.activity;

import android.content.Context;
import android.content.Intent;

/**
 * Builds the intent opening TagsPackageListActivity on one category.
 */
public class TagsPackageListIntentBuilder {

    static final String EXTRA_GROUP_ID = "packageGroupId";
    static final String EXTRA_NAME = "packageName";

    private final Intent intent;

    public TagsPackageListIntentBuilder(Context context) {
        intent = new Intent(context, TagsPackageListActivity.class);
    }

    public TagsPackageListIntentBuilder setPackageGroupId(int groupId) {
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        return this;
    }

    public TagsPackageListIntentBuilder setPackageName(String name) {
        intent.putExtra(EXTRA_NAME, name);
        return this;
    }

    public Intent getIntent() {
        return intent;
    }
}
