/*
 * Holds a Vector of items created with room for five; nothing in this class reads it or adds to
 * it.
 */
package com.ixdaria.backup;

import java.util.Vector;

public class ItemList {
    private Vector items = new Vector(5);

    public ItemList() {
    }
}
