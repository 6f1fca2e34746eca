package com.selvarix.qqemotion.android.framework.log;

import org.slf4j.Logger;

/**
 * Logger工厂
 */
public class LoggerFactory {
    /**
     * 通过名字获取logger
     *
     * @param name logger name
     * @return logger
     */
    public static Logger getLogger(String name) {
        Logger logger = org.slf4j.LoggerFactory.getLogger(name);
        return new LoggerWrapper(logger);
    }

    /**
     * 通过类获取logger
     *
     * @param clazz 类
     * @return logger
     */
    public static Logger getLogger(Class clazz) {
        Logger logger = org.slf4j.LoggerFactory.getLogger(clazz);
        return new LoggerWrapper(logger);
    }
}
