/*
 * Pages through emotion packages with one EmotionPageFragment for each package. getFragment builds
 * a page from the package's aid the first time a position is asked for and caches it by position
 * in a sparse array. getItem and direct callers therefore get the same instance.
 */
package com.selvarix.qqemotion.android.emotion.packagelist;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.selvarix.qqemotion.android.emotion.fragment.EmotionPageFragment;
import com.selvarix.qqemotion.db.dao.HePackageDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Emotion PagerView 适配器
 */
public class EmotionPagerAdapter extends FragmentPagerAdapter {

    private SparseArray<EmotionPageFragment> fragments = new SparseArray<>();
    /**
     * 表情包数据
     */
    private List<HePackageDao.PackageInfo> packages;

    /**
     * 传入fragmentManager构造
     * @param fm    fragmentManager
     */
    public EmotionPagerAdapter(FragmentManager fm, List<HePackageDao.PackageInfo> packs) {
        super(fm);
        // The list is copied, so later changes to the caller's list change neither the count nor
        // the pages.
        this.packages = new ArrayList<>(packs);
    }

    /**
     * 获取表情包所属的页面，不存在时创建
     */
    public EmotionPageFragment getFragment(int position) {

        EmotionPageFragment fragment = fragments.get(position);

        if (fragment == null) {
            // A position outside the package list throws from packages.get before anything is
            // cached.
            fragment = EmotionPageFragment.newInstance(packages.get(position).aid);
            fragments.put(position, fragment);
        }

        return fragment;
    }

    /**
     * 表情包个数
     */
    @Override
    public int getCount() {
        return packages.size();
    }

    /**
     * 获取表情包页面
     */
    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

}
