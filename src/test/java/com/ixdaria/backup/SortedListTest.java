/*
 * Checks that SortedList keeps its elements in comparator order with no duplicates while serving
 * as both a List and a sorted set. The tests cover adding, removing by value or through an
 * iterator, range views, and iterators in both directions. Most lists come from of, which passes
 * the items, the default comparator and 16 to the constructor.
 */
package com.ixdaria.backup;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.stream.Collectors;

import org.junit.Test;

public class SortedListTest {
    private static SortedList of(String... items) {
        return new SortedList(Arrays.asList(items), SortedList.DEFAULT_COMPARATOR, 16);
    }

    @Test
    public void keepsElementsSortedWithoutDuplicates() {
        SortedList list = of("m", "c", "x", "a", "c", "q", "b", "z", "k");
        // Nine items with c twice leave eight, in order.
        assertEquals(Arrays.asList("a", "b", "c", "k", "m", "q", "x", "z"), list);
        assertFalse(list.add("k"));
        // A duplicate and null are both refused with false rather than an exception.
        assertFalse(list.add(null));
        assertEquals("a", list.first());
        assertEquals("z", list.last());
        // k is at index 3; an absent element gives -1.
        assertEquals(3, list.indexOf("k"));
        assertEquals(-1, list.indexOf("d"));
        assertEquals("a,b,c,k,m,q,x,z", ((List<?>) list).stream().map(String::valueOf).collect(Collectors.joining(",")));
    }

    @Test
    public void subSetHeadSetAndTailSetTakeTheirRanges() {
        SortedList list = of("a", "c", "e", "g");
        assertEquals(Arrays.asList("c", "e"), new java.util.ArrayList<Object>(list.subSet("b", "g")));
        assertEquals(Arrays.asList("a", "c"), new java.util.ArrayList<Object>(list.headSet("e")));
        assertEquals(Arrays.asList("e", "g"), new java.util.ArrayList<Object>(list.tailSet("d")));
        assertTrue(of().headSet("a").isEmpty());
    }

    @Test
    public void removalsKeepTheTreeInOrder() {
        SortedList list = new SortedList(SortedList.DEFAULT_COMPARATOR);
        for (int i = 0; i < 100; i++) {
            // 37 and 100 share no factor, so i*37 mod 100 hits each of 0 to 99 once, in scrambled
            // order: 000, 037, 074, 011 and so on.
            list.add(String.format("%03d", (i * 37) % 100));
        }
        for (Iterator<?> it = list.iterator(); it.hasNext();) {
            // Removing through the iterator keeps the multiples of 3 from 000 to 099, which are 34
            // values.
            if (Integer.parseInt((String) it.next()) % 3 != 0) {
                it.remove();
            }
        }
        assertEquals(34, list.size());
        for (int i = 0; i < list.size(); i++) {
            // The element at index i must then be i*3, so index 14 holds 042.
            assertEquals(String.format("%03d", i * 3), list.get(i));
        }
        assertTrue(list.remove("042"));
        // Removing 042 shifts 045 down into index 14.
        assertEquals("045", list.get(14));
    }

    @Test
    public void removingANodeWithTwoChildrenKeepsTheWayBack() {
        // Each of the seven elements is removed in turn from a fresh list.
        for (String gone : new String[] {"a", "b", "c", "d", "e", "f", "g"}) {
            SortedList list = of("a", "b", "c", "d", "e", "f", "g");
            assertTrue(list.remove(gone));
            java.util.List<Object> back = new java.util.ArrayList<Object>();
            // Walking back from the end and inserting at the front must rebuild the forward order;
            // the removed element serves as the assert message.
            for (ListIterator<?> it = list.listIterator(list.size()); it.hasPrevious();) {
                back.add(0, it.previous());
            }
            assertEquals(gone, new java.util.ArrayList<Object>(list), back);
        }
    }

    @Test
    public void removingAMissingElementReturnsFalse() {
        SortedList list = of("a", "c");
        assertFalse(list.remove("b"));
        assertEquals(Arrays.asList("a", "c"), list);
    }

    @Test
    public void copyWithAnotherComparatorIsSortedByIt() {
        // The copy takes the reversed comparator, so its order is reversed, and contains still
        // finds elements through it.
        SortedList copy = new SortedList(of("a", "b", "c"), (x, y) -> ((String) y).compareTo((String) x), 16);
        assertEquals(Arrays.asList("c", "b", "a"), copy);
        assertTrue(copy.contains("a"));
    }

    @Test
    public void listIteratorWalksBothWaysAndFailsFast() {
        SortedList list = of("a", "b", "c");
        // Index 3 puts the cursor after the last element, so the first call to previous returns c.
        ListIterator<?> it = list.listIterator(3);
        assertEquals("c", it.previous());
        assertEquals("b", it.previous());
        // As with any ListIterator, next after previous returns the same element again.
        assertEquals("b", it.next());
        Iterator<?> other = list.iterator();
        // An add made after the second iterator was created makes that iterator's next call throw.
        list.add("d");
        try {
            other.next();
            fail();
        } catch (java.util.ConcurrentModificationException expected) {
        }
    }
}
