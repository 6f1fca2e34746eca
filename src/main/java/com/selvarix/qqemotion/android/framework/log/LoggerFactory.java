package com.selvarix.qqemotion.android.framework.log;

import org.a.b_2;
import org.a.c;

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
    public static b_2 getLogger(String name) {
        b_2 logger = c.a(name);
        return new LoggerWrapper(logger);
    }

    /**
     * 通过类获取logger
     *
     * @param clazz 类
     * @return logger
     */
    public static b_2 getLogger(Class clazz) {
        b_2 logger = c.a(clazz);
        return new LoggerWrapper(logger);
    }
}
