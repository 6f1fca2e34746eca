/*
 * Each tab constant bundles its home URL with three broadcast action strings ending in SUCC,
 * FAILED and LATEST, and the LATEST action is stored in notLogin. The fields are public and not
 * final, so a change through one reference is seen by every user of that constant.
 */
package com.selvarix.qqemotion.handpick;

/**
 * 精选页面的tab类型
 *
 */
public enum HomeCategory {
    chosen("http://app.example/chosen/home", "selvarix.home_data_update.CHOSEN_SUCC", "selvarix.home_data_update.CHOSEN_FAILED",
            "selvarix.home_data_update.CHOSEN_LATEST"),
    rank("http://app.example/rank/home", "selvarix.home_data_update.RANK_SUCC", "selvarix.home_data_update.RANK_FAILED",
            "selvarix.home_data_update.RANK_LATEST");

    public String url;
    public String updateSucc;
    public String updateFailed;
    public String notLogin;

    HomeCategory(String url, String updateSucc, String updateFailed, String notLogin) {
        this.url = url;
        this.updateSucc = updateSucc;
        this.updateFailed = updateFailed;
        this.notLogin = notLogin;
    }
}
