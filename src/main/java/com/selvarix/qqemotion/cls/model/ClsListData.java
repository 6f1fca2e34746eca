/*
 * Holds the list of Topic items that ClsListLoader parsed, carried to the adapter inside a
 * ClsListEvent.
 */
package com.selvarix.qqemotion.cls.model;

import java.util.List;

public class ClsListData {
    private final List items;

    public ClsListData(List items) {
        this.items = items;
    }

    public List getItems() {
        return items;
    }
}
