/*
 * Declares one parse step taking a Context and a JSON string, which may fail with JSONException.
 */
package com.selvarix.qqemotion.bbs;

import android.content.Context;

import org.json.JSONException;

/**
 * Bbs信息解析器
 *
 */
@Deprecated
public interface BbsDataParser {
    public void parse(Context context, String data) throws JSONException;
}
