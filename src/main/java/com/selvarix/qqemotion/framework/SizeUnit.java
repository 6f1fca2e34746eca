/*
 * Byte units linked through next, each 1024 times the one before; TB ends the chain with null.
 */
package com.selvarix.qqemotion.framework;

/**
 * 大小单位
 */
enum SizeUnit {
    TB("TB", null),
    GB("GB", TB),
    MB("MB", GB),
    KB("KB", MB),
    Byte("Byte", KB);

    String unitStr;
    SizeUnit next;

    private SizeUnit(String unitStr, SizeUnit next){
        this.unitStr = unitStr;
        this.next = next;
    }
}
