/*
 * A FIFO queue of arbitrary objects over a LinkedList; items can also be pushed back onto the
 * front.
 */
package com.ixvavik.aiczmj.synthesis;

import java.util.LinkedList;

public class TextDeque {

    private LinkedList items;

    public TextDeque() {
        this.items = new LinkedList<>();
    }

    public void addLast(Object element) {
        items.addLast(element);
    }

    /**
     * On an empty queue this returns the string "队列为空" instead of throwing, so a queued element
     * equal to that string can't be told apart from emptiness by the result. getFirst, by
     * contrast, throws on an empty list.
     */
    public Object removeFirst() {
        if (!items.isEmpty()) {
            return items.removeFirst();
        } else {
            return "队列为空";
        }
    }

    public int size() {
        return items.size();
    }

    public void clear() {
        items.clear();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public void addFirst(Object element) {
        items.addFirst(element);
    }

    public Object getFirst() {
        return items.getFirst();
    }

}
