/*
 * Maps the server's integer feed type code to an enum and keeps each constant's code in type.
 */
package com.selvarix.qqemotion.android.concern.feed;

public enum FeedType {
    unknown(-1), emotions(0),emotionPackage(1);

    public final int type;

    private FeedType(int type) {
        this.type = type;
    }

    /**
     * Codes 0 and 1 map to emotions and emotionPackage; any other code, such as 2 or -5, gives
     * unknown.
     */
    public static FeedType getFeedModelType(int type) {
        FeedType result;
        switch (type) {
            case 0:
                result = emotions;
                break;
            case 1:
                result = emotionPackage;
                break;
            default:
                result = unknown;
                break;
        }
        return result;
    }
}
