package com.selvarix.qqemotion.android.statistics.service;

/**
 * App启动事件，从任意来源启动App
 */
public class StartupEvent {
    // 空 open事件无需携带任何信息
}
