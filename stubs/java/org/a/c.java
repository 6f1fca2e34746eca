// Stand-in for SLF4J's LoggerFactory under its obfuscated name org.a.c: hands on to
// org.slf4j.LoggerFactory and returns the logger as an org.a.b_2.
package org.a;

import org.slf4j.LoggerFactory;

public final class c {

    private c() {
    }

    public static b_2 a(String name) {
        return new b_2(LoggerFactory.getLogger(name));
    }

    public static b_2 a(Class<?> clazz) {
        return new b_2(LoggerFactory.getLogger(clazz));
    }
}
