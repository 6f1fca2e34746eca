/*
 * Screens an emotion event can come from; each constant's lowercase sourceName is appended to
 * emotion_click_, emotion_send_ and emotion_star_ action names.
 */
package com.selvarix.qqemotion.android.statistics.service;

public enum StatisticSource
{
    unknown("unknown"),
    emotList("emotlist"),
    emotGrid("emotgrid"),
    bbsDetail("bbs"),
    recent("recent"),
    star("star"),
    concernDetail("concerndetail"),
    concernHome("concernhome"),
    download("download");


    public String sourceName;


    private StatisticSource(String sourceName)
    {
        this.sourceName = sourceName;
    }
}
