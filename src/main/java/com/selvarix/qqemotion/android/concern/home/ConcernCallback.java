/*
 * Hooks a host activity provides for follow counts, messages and empty-state refresh.
 */
package com.selvarix.qqemotion.android.concern.home;

public interface ConcernCallback {

    void updateCount(int count);

    void showMessage(String message);

    int getFollowCount();

    void refreshEmptyState();

}
