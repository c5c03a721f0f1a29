/*
 * Plain mutable node with no behaviour of its own: both constructors leave the links null and
 * count at zero, and the two-argument one fills only key and value.
 */
package com.privozo.engine;

/**
 * A node of LinkedMap. The list's head and its nodes link by next and prev and keep the entry they
 * carry; an entry holds a key and its value. The head's count is the number of nodes.
 */
public final class Scene {
    public Scene next;

    public Scene prev;

    public Object entry;

    public Object key;

    public Object value;

    public int count;

    public Scene() {
    }

    public Scene(Object key, Object value) {
        this.key = key;
        this.value = value;
    }
}
