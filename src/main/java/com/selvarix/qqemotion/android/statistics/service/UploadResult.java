/*
 * Result that UploadTask.createResult returns, wrapping the data object it is given.
 */
package com.selvarix.qqemotion.android.statistics.service;

import com.selvarix.qqemotion.android.framework.error.Result;

/**
 * 上传任务结果
 */
public class UploadResult extends Result {


    public UploadResult(Object data) {
        super(data);
    }
}
