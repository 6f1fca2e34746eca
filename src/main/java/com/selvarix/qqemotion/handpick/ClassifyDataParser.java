/*
 * Declares one parse step over a JSON string of classify data.
 */
package com.selvarix.qqemotion.handpick;

import android.content.Context;

/**
 * 解析分类信息
 * data为分类信息的json
 *
 */
public interface ClassifyDataParser {
    public void parse(Context context, String data);
}
