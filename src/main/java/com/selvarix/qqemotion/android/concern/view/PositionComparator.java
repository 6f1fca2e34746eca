/*
 * Orders OrderedItem values by ascending position as lhs.position minus rhs.position; for example,
 * positions 2 and 5 give -3, so 2 sorts first.
 */
package com.selvarix.qqemotion.android.concern.view;

import java.util.Comparator;

final class PositionComparator implements Comparator<OrderedItem> {
    public int comparePositions(OrderedItem lhs, OrderedItem rhs) {
        return lhs.position - rhs.position;
    }

    @Override
    public int compare(OrderedItem lhs, OrderedItem rhs) {
        return comparePositions(lhs, rhs);
    }
}
