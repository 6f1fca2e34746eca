/*
 * Module names that logMainSwitch appends to main_open_ and main_close_ action names.
 */
package com.selvarix.qqemotion.android.statistics.service;

/**
 * 用来枚举统计模块名字
 */
public enum StatisticModule {
    chosen, cls, bbs, page, personal_center, recent, collect, search, btn_open
}
