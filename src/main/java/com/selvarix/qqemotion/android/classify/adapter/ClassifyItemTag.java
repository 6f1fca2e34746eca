package com.selvarix.qqemotion.android.classify.adapter;

import com.selvarix.qqemotion.db.dao.HeClassifyDao;

/**
 * Tag of one recommended-topic row: its place in the normal list and its class.
 */
class ClassifyItemTag {
    final int index;
    final HeClassifyDao.ClassifyInfo info;

    ClassifyItemTag(int index, HeClassifyDao.ClassifyInfo info) {
        this.index = index;
        this.info = info;
    }
}
