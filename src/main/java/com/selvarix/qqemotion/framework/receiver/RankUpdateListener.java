/*
 * Callback contract for the three outcomes of a rank-list update, which RankUpdateReceiver
 * dispatches by broadcast action.
 */
package com.selvarix.qqemotion.framework.receiver;

public interface RankUpdateListener {

    void onRankSucc();

    void onRankFailed();

    void onRankLatest();
}
