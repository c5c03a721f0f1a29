/*
 * Keeps key-value pairs in insertion order in a doubly linked chain of Scene nodes hung off a head
 * node, whose next is the first node and prev the last. Keys match by their string form, so 1 and
 * "1" count as the same key. Lookup and removal walk the chain one node at a time.
 */
package com.privozo.engine;

public final class LinkedMap {
    public int size = 0;

    Scene head = new Scene();

    /**
     * Returns the value of the first matching key, or null when none matches.
     */
    public final Object get(Object key) {
        Scene node;
        for (node = this.head.next; node != null && !("" + ((Scene) node.entry).key).equals("" + key); node = node.next) {
        }

        return node != null && node.entry != null ? ((Scene) node.entry).value : null;
    }

    /**
     * Always appends, even for a key already present; get and remove then find the earlier pair
     * first.
     */
    public final void put(Object key, Object value) {
        Scene entry = new Scene(key, value);
        Scene list = this.head;
        Scene node = new Scene();
        node.entry = entry;
        if (list.prev != null) {
            node.prev = list.prev;
            list.prev.next = node;
            list.prev = node;
        } else {
            list.prev = node;
            list.next = node;
        }

        ++list.count;
        ++this.size;
    }

    /**
     * Removes only the first match, relinking its neighbours and moving head.next or head.prev
     * when the node sits at an end.
     */
    public final void remove(Object key) {
        Scene list = this.head;
        Scene node = list.next;

        for (/**/; node != null; node = node.next) {
            if (("" + ((Scene) node.entry).key).equals("" + key)) {
                if (node != null) {
                    if (node.prev != null) {
                        node.prev.next = node.next;
                    } else {
                        list.next = node.next;
                    }

                    if (node.next != null) {
                        node.next.prev = node.prev;
                    } else {
                        list.prev = node.prev;
                    }

                    --list.count;
                    --this.size;
                }

                return;
            }
        }

    }
}
