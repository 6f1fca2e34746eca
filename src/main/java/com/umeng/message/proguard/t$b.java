/*
 * Iterator over map entries: next returns each entry whose value is a t as a t$a view of it and
 * every other entry as it is. hasNext and remove go straight to the wrapped iterator.
 */
package com.umeng.message.proguard;

import java.util.Iterator;
import java.util.Map;

class t$b implements Iterator {
    private Iterator a;

    public t$b(Iterator iterator) {
        this.a = iterator;
    }

    public Map.Entry a() {
        Map.Entry entry = (Map.Entry) this.a.next();
        if (entry.getValue() instanceof t) {
            return new t$a(entry);
        }
        return entry;
    }

    public boolean hasNext() {
        return this.a.hasNext();
    }

    public Object next() {
        return a();
    }

    public void remove() {
        this.a.remove();
    }
}
