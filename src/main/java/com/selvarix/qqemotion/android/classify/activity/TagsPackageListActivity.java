package com.selvarix.qqemotion.android.classify.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.framework.actionbar.ActionBarHelper;
import com.selvarix.qqemotion.base.BaseActivity;
import com.selvarix.qqemotion.db.dao.HePackageDao;
import com.selvarix.qqemotion.remote.PackageApiImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The packages of one category (opened from the classify tab's "all categories" rows), under a row
 * of the category's tags; a tag shows only the packages carrying it, the first entry shows all.
 */
public class TagsPackageListActivity extends BaseActivity {

    /**
     * The packages shown: allPackages filtered by the chosen tag.
     */
    final List packages = new ArrayList();

    /**
     * Every package of the category, as loaded.
     */
    final List allPackages = new ArrayList();

    /**
     * The category's tags, in the order they first appear in the packages.
     */
    final List<String> tags = new ArrayList<String>();

    /**
     * The tag the list is filtered by, null for none.
     */
    String currentTag;

    PackageListAdapter adapter;
    View progressView;
    private int groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tags_package_list);
        ActionBarHelper.setupCustomActionBar(getSupportActionBar(),
                getIntent().getStringExtra(TagsPackageListIntentBuilder.EXTRA_NAME), new TagsPackageListBackListener(this));

        progressView = findViewById(R.id.progress);
        final ListView listView = (ListView) findViewById(R.id.list);
        adapter = new PackageListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);

        groupId = getIntent().getIntExtra(TagsPackageListIntentBuilder.EXTRA_GROUP_ID, -1);
        loadPage(0);
    }

    private void loadPage(int page) {
        new PackageApiImpl().loadTagDetail(this, new Handler(), groupId, page, new TagsPackageListCallback(this, page));
    }

    /**
     * Called with each page of the category's packages; the next page is asked for until all
     * total packages are in, since the tags filter the whole category.
     */
    void onPageLoaded(int page, List<HePackageDao.PackageInfo> list, int total) {
        if (page == 0) {
            allPackages.clear();
        }
        allPackages.addAll(list);
        if (!list.isEmpty() && allPackages.size() < total) {
            loadPage(page + 1);
        }
        progressView.setVisibility(View.GONE);
        tags.clear();
        for (Object o : allPackages) {
            final HePackageDao.PackageInfo info = (HePackageDao.PackageInfo) o;
            if (info.tags != null) {
                for (Object tag : info.tags) {
                    if (!tags.contains(tag)) {
                        tags.add((String) tag);
                    }
                }
            }
        }
        loadByTag(currentTag);
        adapter.notifyDataSetChanged();
    }

    /**
     * Fills packages with the loaded packages carrying tag, or with all of them when tag is null.
     */
    void loadByTag(String tag) {
        currentTag = tag;
        packages.clear();
        for (Object o : allPackages) {
            final HePackageDao.PackageInfo info = (HePackageDao.PackageInfo) o;
            if (tag == null || (info.tags != null && info.tags.contains(tag))) {
                packages.add(info);
            }
        }
    }
}
