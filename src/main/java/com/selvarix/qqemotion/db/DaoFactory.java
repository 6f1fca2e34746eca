package com.selvarix.qqemotion.db;

import com.selvarix.qqemotion.android.recent.db.RecentEmotDao;
import com.selvarix.qqemotion.android.search.db.SearchSuggestionDao;
import com.selvarix.qqemotion.db.dao.EmotionDao;
import com.selvarix.qqemotion.db.dao.HeBBSDao;
import com.selvarix.qqemotion.db.dao.HeClassifyDao;
import com.selvarix.qqemotion.db.dao.HePackageDao;
import com.selvarix.qqemotion.db.dao.RecentDao;
import com.selvarix.qqemotion.db.dao.StatisticDao;

/**
 * The DAOs keep no state of their own: they all work on the open database held by
 * MainDatabaseHelper (SearchSuggestionDao on SearchDictionaryHelper's), so each call returns a new
 * instance.
 */
public final class DaoFactory {

    private DaoFactory() {
    }

    public static HePackageDao createHePackageDao() {
        return new HePackageDao();
    }

    public static HeClassifyDao createHeClassifyDao() {
        return new HeClassifyDao();
    }

    public static HeBBSDao createHeBBSDao() {
        return new HeBBSDao();
    }

    public static RecentDao createRecentDao() {
        return new RecentDao();
    }

    public static RecentEmotDao createRecentEmotDao() {
        return new RecentEmotDao();
    }

    public static SearchSuggestionDao createSearchSuggestionDao() {
        return new SearchSuggestionDao();
    }

    public static StatisticDao createStatisticDao() {
        return new StatisticDao();
    }

    public static EmotionDao createEmotionDao() {
        return new EmotionDao();
    }
}
