package com.ixdaria.backup;

import java.util.AbstractList;
import java.util.Collection;
import java.util.Iterator;
import java.util.ListIterator;

/**
 * A list whose elements are kept in a tree of {@link AvlNode}s.
 */
public class NodeList extends AbstractList {
    // the avl tree storing elements.
    private AvlNode root;
    
    // the number of elements added on this avl list.
    private int count;
    
    /**
     * Constructs an empty list.
     */
    public NodeList() {
        super();
    }

    /**
     * Constructor from a collection.
     * The list has the same order of iteration as the collection's iterator.
     *
     * @param  c  the collection whose elements to be placed into the list.
     * @throws java.lang.NullPointerException if the specified collection is null.
     */
    public NodeList(Collection c) {
        super();
        
        addAll(c);
    }

    /**
     * Returns the object at the specified index.
     *
     * @param  index       the index of the object to be retrieved.
     * @return the element at the specified position in this list.
     * @throws java.lang.IndexOutOfBoundsException - if the index is negative
     *         or not less than the current size of this list.
     */
    public final Object get(int index) {
        checkIndex(index, 0, size() - 1);

        return root.getAt(index).getValue();
    }

    /**
     * Gets the size of this list.
     *
     * @return the number of element in this list.
     */
    public final int size() {
        return count;
    }

    /**
     * Returns an iterator over the elements in this list in proper sequence.
     *
     * @return an iterator over the elements in the list.
     */
    public final Iterator iterator() {
        return listIterator(0);
    }

    /**
     * Gets an iterator over the list.
     * @return the iterator.
     */
    public final ListIterator listIterator() {
        return listIterator(0);
    }

    /**
     * Gets an iterator over the list.
     * 
     * @param  index the position to start the iterator.
     * @return the iterator.
     */
    public final ListIterator listIterator(int index) {
        checkIndex(index, 0, size());
        
        return new NodeListIterator(this, index);
    }

    /**
     * Returns the index of a given object in the list.
     * @param  target   the object to search for.
     * @return the index of the object if it is found, -1 otherwise.
     * @see java.util.List#indexOf(java.lang.Object)
     */
    public final int indexOf(Object target) {
        if (root == null) {
            return -1;
        } else {
            return root.indexOf(target, AvlNode.getOffset(root));
        }
    }

    /**
     * Checks whether an object exists in this list.
     *
     * @param  target  the object to find.
     * @return <code>true</code> if the object exists,
     *          <code>false</code> otherwise.
     */
    public final boolean contains(Object target) {
        return indexOf(target) >= 0;
    }

    /**
     * Converts list to an array.
     *
     * @return the array.
     */
    public final Object[] toArray() {
        final Object[] a = new Object[size()];
        
        if (root != null) {
            root.copyValues(a, AvlNode.getOffset(root));
        }
        
        return a;
    }

    /** 
     * Adds an element at the specified index. Increments the modification count.
     * @throws java.lang.IndexOutOfBoundsException - if the index is negative 
     * or greater than the current size of this list.
     */
    public final void add(int index, Object element) {
        modCount++;
        
        checkIndex(index, 0, size());
        
        if (root == null) {
            root = new AvlNode(index, element, null, null, null);
        } else {
            root = root.insertAt(index, element);
        }
        
        count++;
    }
    
    /**
     * Replaces the element at the specified position in this list with the
     * specified element.
     * 
     * @param  index the index of the element to replace.
     * @param  element the element to be stored at the specified position.
     * @return the element previously at the specified position.
     * @throws java.lang.IndexOutOfBoundsException - if the index is negative
     *         or not less than the current size of this list.
     */
    public final Object set(int index, Object element) {
        checkIndex(index, 0, size() - 1);
        
        final AvlNode node = root.getAt(index);
        
        final Object prev = AvlNode.valueOf(node);
        
        node.setValue(element);
        
        return prev;
    }
    
    /**
     * Removes the object at the given index.
     *
     * @param  index  index of the object
     * @return the object that was removed.
     */
    public final Object remove(int index) {
        modCount++;
        
        checkIndex(index, 0, size() - 1);
        
        final Object e = get(index);
        
        root = root.removeAt(index);
        
        count--;
        
        return e;
    }

    /**
     * Removes the elements in this list.
     */
    public final void clear() {
        modCount++;
        
        clearNodes(root);
        
        root = null;
        
        count = 0;
    }
    
    /**
     * Sets the values of the given node and all nodes below it to null.
     * 
     * @param node the node to clear.
     */
    private final void clearNodes(AvlNode node) {
        if (node == null) {
            return;
        }
        
        AvlNode child = AvlNode.leftOf(node);
        
        if (child != null) {
            clearNodes(child);
            
            child = null;
        }

        child = AvlNode.rightOf(node);
        
        if (child != null) {
            clearNodes(child);
            
            child = null;
        }
        
        node.setValue(null);
    }

    /**
     * Checks the user input of index.
     * 
     * @param  index user input position index.
     * @param  min the smallest allowed index.
     * @param  max the largest allowed index.
     * @throws java.lang.IndexOutOfBoundsException - if the index is outside
     * the range from min to max.
     */
    private final void checkIndex(int index, int min, int max) {
        if (index < min || index > max) {
            throw new java.lang.IndexOutOfBoundsException(
                    new StringBuffer("Invalid index:").append(index).append(", size=").append(
                            size()).toString());
        }
    }

    /**
     * Gets the modCount field in elist.
     * 
     * @param  elist the NodeList object to get the field from.
     * @return the value of field modCount.
     */
    static final int getModCount(NodeList elist) {
        return elist.modCount;
    }

    /**
     * Gets the root node of elist.
     * 
     * @param  elist the NodeList object to get the field from.
     * @return the root node.
     */
    static final AvlNode getRoot(NodeList elist) {
        return elist.root;
    }

    /**
     * The same as getModCount().
     * 
     * @param  elist the NodeList object to get the field from.
     * @return the value of field modCount.
     */
    static final int getModCountSnapshot(NodeList elist) {
        return elist.modCount;
    }
}
