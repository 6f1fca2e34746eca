package com.selvarix.qqemotion.android.framework.log;

import org.slf4j.Logger;

/**
 * The logger LoggerFactory hands out: forwards every call to the wrapped logger.
 */
class LoggerWrapper extends org.slf4j.ext.LoggerWrapper {

    LoggerWrapper(Logger logger) {
        super(logger, LoggerWrapper.class.getName());
    }
}
