package com.ixdaria.backup;

import java.util.ConcurrentModificationException;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * A list iterator over a {@link NodeList}; it walks the threaded {@link AvlNode}s
 * from node to node and fails fast when the list is changed behind it.
 */
class NodeListIterator implements ListIterator {
    // the list iterated over.
    private final NodeList list;

    // the node that next() returns, or null when it must be looked up.
    private AvlNode next;

    // the index of the element that next() returns.
    private int nextIndex;

    // the node last returned by next() or previous(), or null.
    private AvlNode current;

    // the index of the node last returned, or -1.
    private int currentIndex;

    // the modification count of the list this iterator agrees with.
    private int expectedModCount;

    /**
     * Constructs an iterator that starts at the given index.
     *
     * @param  list  the list to iterate over.
     * @param  index the index of the first element next() returns.
     */
    NodeListIterator(NodeList list, int index) {
        this.list = list;
        this.expectedModCount = NodeList.getModCountSnapshot(list);
        this.next = NodeList.getRoot(list) == null ? null : NodeList.getRoot(list).getAt(index);
        this.nextIndex = index;
        this.currentIndex = -1;
    }

    public final boolean hasNext() {
        return nextIndex < list.size();
    }

    public final Object next() {
        checkModCount();
        if (!hasNext()) {
            throw new NoSuchElementException("No element at index " + nextIndex);
        }
        if (next == null) {
            next = NodeList.getRoot(list).getAt(nextIndex);
        }
        current = next;
        currentIndex = nextIndex++;
        next = next.successor();
        return current.getValue();
    }

    public final boolean hasPrevious() {
        return nextIndex > 0;
    }

    public final Object previous() {
        checkModCount();
        if (!hasPrevious()) {
            throw new NoSuchElementException("No element before index " + nextIndex);
        }
        if (next == null) {
            next = NodeList.getRoot(list).getAt(nextIndex - 1);
        } else {
            next = next.predecessor();
        }
        current = next;
        currentIndex = --nextIndex;
        return current.getValue();
    }

    public final int nextIndex() {
        return nextIndex;
    }

    public final int previousIndex() {
        return nextIndex - 1;
    }

    public final void remove() {
        checkModCount();
        if (currentIndex == -1) {
            throw new IllegalStateException();
        }
        list.remove(currentIndex);
        if (currentIndex < nextIndex) {
            nextIndex--;
        }
        reset();
    }

    public final void set(Object obj) {
        checkModCount();
        if (current == null) {
            throw new IllegalStateException();
        }
        current.setValue(obj);
    }

    public final void add(Object obj) {
        checkModCount();
        list.add(nextIndex++, obj);
        reset();
    }

    /**
     * Forgets the nodes after the list changed through this iterator, since
     * rebalancing may have moved them.
     */
    private final void reset() {
        next = null;
        current = null;
        currentIndex = -1;
        expectedModCount = NodeList.getModCount(list);
    }

    private final void checkModCount() {
        if (NodeList.getModCount(list) != expectedModCount) {
            throw new ConcurrentModificationException();
        }
    }
}
