/*
 * Static string helpers for counting CJK ideographs and other characters, phrasing elapsed time,
 * truncating with an ellipsis and joining values with commas.
 */
package com.selvarix.qqemotion.android.framework.text;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符辅助类
 */
public class TextUtils2 {
    /**
     * 获取字符串中非中文字符的数量
     */
    public static int getDisplayWidth(String value) {
        // Counts UTF-16 chars, so a character outside the Basic Multilingual Plane counts as 2.
        // For example, two Latin letters plus one ideograph give 3 - 1 = 2.
        return value.length() - countChineseChars(value);
    }

    /**
     * 格式化日期为相对日期
     */
    public static String getRelativeTime(long time) {
        long value = System.currentTimeMillis() - time;
        String result;
        // A time in the future gets a fixed label instead of a number.
        if (value < 0) {
            result = "\u706b\u661f\u65f6\u95f4";
        } else {
            //转换毫秒数为秒
            value = value / 1000;
            // Each step divides by the next unit and stops at the first value below its limit,
            // truncating. For example, 90000 ms is 90 s and so 1 minute. Months count as 30 days
            // and years as 12 such months, so 400 days gives 13 months and then 1 year.
            if (value < 60) {
                result = "\u521a\u521a";
            } else {
                value = value / 60;
                //分钟
                if (value < 60) {
                    result = value + "\u5206\u949f\u524d";
                } else {
                    value = value / 60;
                    //小时
                    if (value < 24) {
                        result = value + "\u5c0f\u65f6\u524d";
                    } else {
                        value = value / 24;
                        //天
                        if (value < 30) {
                            result = value + "\u5929\u524d";
                        } else {
                            value = value / 30;
                            //月
                            if (value < 12) {
                                result = value + "\u6708\u524d";
                            } else {
                                value = value / 12;
                                //年
                                result = value + "\u5e74\u524d";
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * 强制截断字符串
     *
     * @param input 输入
     * @param max   最大长度
     * @return 截断后的字符串
     */
    public static String ellipsize(String input, int max) {
        // The result is exactly max chars, ending in an ellipsis, so "abcdef" with max 4 gives
        // "abc…". With max 0 and a non-empty input, substring throws.
        if (input.length() > max) {
            input = input.substring(0, max - 1) + "\u2026";
        }
        return input;
    }

    /**
     * 将列表转化为逗号分隔的字符串
     */
    public static String join(List list) {
        // Each element is appended in its string form (null becomes "null") followed by a comma,
        // and the last comma is removed afterwards. An empty list gives an empty string.
        StringBuilder builder = new StringBuilder();
        for (int i = 0, size = list.size(); i < size; i++) {
            builder.append(list.get(i));
            builder.append(",");
        }

        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * Works the same way for arrays; for example, {"a", "b"} gives "a,b".
     */
    public static String join(String[] list) {
        StringBuilder builder = new StringBuilder();
        for (String s : list) {
            builder.append(s);
            builder.append(",");
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    public static int countChineseChars(String text) {
        int count = 0;
        // The range covers the main CJK Unified Ideographs block, and each matching char counts
        // once.
        Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]");
        Matcher m = p.matcher(text);
        while (m.find()) {
            count++;
        }
        return count;
    }
}
