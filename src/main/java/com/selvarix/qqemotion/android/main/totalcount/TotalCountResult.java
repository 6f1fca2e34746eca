/*
 * Result for the total count request: it holds either a TotalCount value or a RequestError. The
 * fragment reads the value only when isSuccess is true.
 */
package com.selvarix.qqemotion.android.main.totalcount;

import com.selvarix.qqemotion.android.framework.error.Result;
import com.selvarix.qqemotion.android.framework.error.message.RequestError;

public class TotalCountResult extends Result {
    public TotalCountResult(RequestError error) {
        super(error);
    }

    public TotalCountResult(TotalCount totalCount) {
        super(totalCount);
    }
}
