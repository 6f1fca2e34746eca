package com.selvarix.qqemotion.handpick;

/**
 * No more used
 */
@Deprecated
public interface RecentRecorder {
    /**
     * Ids must be positive; the implementation rejects others.
     */
    void addRecent(long id);
}
