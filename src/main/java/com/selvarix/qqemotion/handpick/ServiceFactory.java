/*
 * Singleton that hands out the app's service implementations. Each getter builds a new object per
 * call, so state such as HandPickInfoService's cachedRecommend is not shared between callers of
 * getDataStore.
 */
package com.selvarix.qqemotion.handpick;

import android.content.Context;

import com.selvarix.qqemotion.bbs.BbsDataParser;
import com.selvarix.qqemotion.bbs.BbsDataParserImpl;
import com.selvarix.qqemotion.android.search.service.SearchService;
import com.selvarix.qqemotion.android.search.service.SearchServiceImpl;

public class ServiceFactory {
    private static final ServiceFactory INSTANCE = new ServiceFactory();

    private ServiceFactory() {
    }

    public static ServiceFactory getInstance() {
        return INSTANCE;
    }

    @Deprecated
    public RecentRecorder getRecentRecorder(Context context) {
        return new RecentRecorderImpl(context);
    }

    public HomeDataSource getDataStore() {
        return new HandPickInfoService();
    }

    public ClassifyDataParser getWeixinService() {
        return new ClassifyDataParserImpl();
    }

    public BbsDataParser getBbsService() {
        return new BbsDataParserImpl();
    }

    public SearchService getSearchService() {
        return new SearchServiceImpl();
    }
}
