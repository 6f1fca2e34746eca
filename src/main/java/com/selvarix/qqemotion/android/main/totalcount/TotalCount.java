package com.selvarix.qqemotion.android.main.totalcount;

import android.content.Context;
import android.content.SharedPreferences;

public class TotalCount {
    public final int count;

    public TotalCount(int count) {
        this.count = count;
    }

    /**
     * Reads the stored count; 113003 is returned when nothing is stored under the key.
     */
    public static int getTotalCount(Context context){
        SharedPreferences sp = context.getSharedPreferences("com.selvarix.emotion.TOTAL_COUNT",Context.MODE_PRIVATE);
        return sp.getInt("emotionCount",113003);
    }

    /**
     * Stores the count under the key getTotalCount reads, so the next start shows it at once.
     */
    public static void saveTotalCount(Context context, int count){
        SharedPreferences sp = context.getSharedPreferences("com.selvarix.emotion.TOTAL_COUNT",Context.MODE_PRIVATE);
        sp.edit().putInt("emotionCount", count).apply();
    }

}
