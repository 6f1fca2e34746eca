/*
 * Lists the main screen's tabs in display order. Each constant carries a title string resource, an
 * icon selector drawable and the StatisticModule value tied to that tab.
 */
package com.selvarix.qqemotion.frontend2_0.activity;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.statistics.service.StatisticModule;

enum MainTab {

    handpick(R.string.tab_handpick, R.drawable.tab_handpick_selector, StatisticModule.chosen),
    classify(R.string.tab_classify, R.drawable.tab_classify_selector, StatisticModule.cls),
    concern(R.string.tab_concern, R.drawable.tab_concern_selector, StatisticModule.page),
    bbs(R.string.tab_bbs, R.drawable.tab_bbs_selector, StatisticModule.bbs);

    /**
     * Read by MainPagerAdapter.getPageTitle through getString.
     */
    public int nameSourceId;
    public int iconSourceId;
    public StatisticModule event;

    MainTab(int nameSourceId, int iconSourceId, StatisticModule event) {
        this.nameSourceId = nameSourceId;
        this.iconSourceId = iconSourceId;
        this.event = event;
    }
}
