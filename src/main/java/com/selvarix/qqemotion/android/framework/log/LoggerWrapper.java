package com.selvarix.qqemotion.android.framework.log;

import org.a.b_2;

/**
 * The logger LoggerFactory hands out: forwards every call to the wrapped logger.
 */
class LoggerWrapper extends b_2 {

    LoggerWrapper(b_2 logger) {
        super(logger);
    }
}
