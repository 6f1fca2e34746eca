package com.selvarix.qqemotion.frontend2014.chosen;

import android.view.View;

/**
 * Implemented by the activity hosting the tab fragments (MainActivity2_0).
 */
public interface TouchInterceptController {

    /**
     * Keeps the host's pager from taking over a drag that started on the banner.
     */
    void disallowParentIntercept();

    /**
     * The host's touch listener for the tab lists.
     */
    View.OnTouchListener getListTouchListener();
}
