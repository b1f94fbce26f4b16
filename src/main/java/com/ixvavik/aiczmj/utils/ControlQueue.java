package com.ixvavik.aiczmj.utils;

import java.util.LinkedList;

/**
 * A first-in first-out queue.
 */
public class ControlQueue {

    private final LinkedList<Object> list = new LinkedList<>();

    public void enQueue(Object object) {
        list.addLast(object);
    }

    /**
     * Removes and returns the head, null when empty.
     */
    public Object deQueue() {
        return list.pollFirst();
    }

    public Object QueuePeek() {
        return list.peekFirst();
    }

    public boolean QueueEmpty() {
        return list.isEmpty();
    }

    public int QueueLength() {
        return list.size();
    }
}
