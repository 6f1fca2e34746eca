/*
 * Carries one page of package search results: the server's total count, the parsed packages (null
 * when the page is empty) and the related emotions (empty when none).
 */
package com.selvarix.qqemotion.android.search.service;

import java.util.List;

public class SearchResult {

    public int total;
    public List list;

    public List relatedLists;

    public SearchResult(int total, List list, List relatedLists) {
        this.total = total;
        this.list = list;
        this.relatedLists = relatedLists;
    }
}
