package com.ixdaria.backup;

class AvlNode {

    /**
     * *
     * 
     * Recursion helpers
     */
    final Object getValue() {
        return value;
    }

    final void setValue(Object value) {
        this.value = value;
    }

    /**
     * *
     * 
     * find the node containing the idx'th position. This is not a java.util.List get(int) ! Since we
     * organize the ndoes in an index tree, we do not need to read or write <b>all</b> nodes. To jump into
     * the tructure, we need to start at the trees root and subtract the current offset from the index
     * value. As soon as we reach zero - we found the value
     */
    final AvlNode getAt(int idx) {
        int offSub = (idx - offset);
        if (offSub == 0) {
            return this;
        }

        AvlNode node = (offSub < 0 ? getLeft() : getRight());
        return node == null ? null : node.getAt(offSub);
    }

    /**
     * reverse seach. Since this does not take advantage of an indexed tree it requires to scan <b>all</b>
     * nodes
     */
    final int indexOf(Object value, int idx) {
        if (getLeft() != null) {
            int i = left.indexOf(value, idx + left.offset);
            if (i != -1) {
                return i;
            }
        }
        if (this.value == null ? this.value == value : this.value.equals(value)) {
            return idx;
        }

        if (getRight() != null) {
            return right.indexOf(value, idx + right.offset);
        }

        return -1;
    }

    /**
     * copies the nodes values into the array starting from idx
     * </par>
     * this method walks the nodes recursively and copies the values to target[idx]
     * 
     * @param target
     *            the array to copy the values into
     * @param idx
     *            the pointer into the array for the current value
     */
    final void copyValues(Object[] target, int idx) {
        target[idx] = value;

        if (getLeft() != null) {
            left.copyValues(target, idx + left.offset);
        }
        if (getRight() != null) {
            right.copyValues(target, idx + right.offset);
        }
    }

    /**
     * *
     * 
     * Enumeration helpers
     */
    final AvlNode successor() {
        return (rightThreaded || right == null ? right : right.leftmost());
    }

    final AvlNode predecessor() {
        return (leftThreaded || left == null ? left : left.rightmost());
    }

    /**
     * *
     * 
     * List Modification
     */
    final AvlNode insertAt(int idx, Object value) {
        int offSub = (idx - offset);

        return offSub <= 0 ? insertLeft(offSub, value) : insertRight(offSub, value);
    }

    private final AvlNode insertLeft(int idx, Object value) {

        AvlNode node = this;

        if (getLeft() == null) {
            node.setLeft(new AvlNode(-1, value, this, left), null);
        } else {
            node.setLeft(left.insertAt(idx, value), null);
        }
        if (offset >= 0) {
            offset++;
        }

        AvlNode balanced = node.rebalance();
        node.updateHeight();

        return balanced;
    }

    private final AvlNode insertRight(int idx, Object value) {
        AvlNode node = this;

        if (getRight() == null) {
            node.setRight(new AvlNode(1, value, right, this), null);
        } else {
            node.setRight(right.insertAt(idx, value), null);
        }
        if (offset < 0) {
            offset--;
        }

        AvlNode balanced = node.rebalance();
        node.updateHeight();

        return balanced;
    }

    private final AvlNode getLeft() {
        return leftThreaded ? null : left;
    }

    private final AvlNode getRight() {
        return rightThreaded ? null : right;
    }

    /**
     * returns the bottom-right node
     */
    private final AvlNode rightmost() {
        return (getRight() == null ? this : right.rightmost());
    }

    /**
     * returns the bottom-left node
     */
    private final AvlNode leftmost() {
        return (getLeft() == null ? this : left.leftmost());
    }

    final AvlNode removeAt(int idx) {
        int offSub = (idx - offset);
        if (offSub == 0)
            return removeSelf();
        if (offSub > 0) {
            setRight(right.removeAt(offSub), right.right);
            if (offset < 0) {
                offset++;
            }
        } else {
            setLeft(left.removeAt(offSub), left.left);
            if (offset > 0) {
                offset--;
            }
        }
        updateHeight();
        return rebalance();
    }

    private final AvlNode removeRightmost() {
        if (getRight() == null)
            return removeSelf();

        setRight(right.removeRightmost(), right.right);
        if (offset < 0) {
            offset++;
        }
        updateHeight();
        return rebalance();
    }

    private final AvlNode removeLeftmost() {
        if (getLeft() == null)
            return removeSelf();

        setLeft(left.removeLeftmost(), left.left);
        if (offset > 0) {
            offset--;
        }
        updateHeight();
        return rebalance();
    }

    private final AvlNode removeSelf() {
        // check for no children
        if (getRight() == null && getLeft() == null)
            return null;

        // check for no right child
        if (getRight() == null) {
            if (offset > 0)
                left.offset += offset + (offset > 0 ? 0 : 1);
            AvlNode l = left.rightmost();
            l.setRight(null, right);
            return left;
        }

        // check for no left child
        if (getLeft() == null) {
            right.offset += offset - (offset < 0 ? 0 : 1);
            AvlNode r = right.leftmost();
            r.setLeft(null, left);
            return right;
        }

        // no simple case, remove from the deeper subtree
        int balance = balanceFactor();
        if (balance > 0) {
            // right subtree is deeper, so take successor
            AvlNode s = right.leftmost();
            value = s.value;
            if (leftThreaded)
                left = s.left;
            right = right.removeLeftmost();
            if (offset < 0) {
                offset++;
            }
        } else {
            // balanceFactor <= 0, left subtree is deeper, take predecessor
            AvlNode p = left.rightmost();
            value = p.value;
            if (rightThreaded)
                right = p.right;
            setLeft(left.removeRightmost(), left.left);
            if (offset > 0) {
                offset--;
            }
        }
        updateHeight();
        return this;
    }

    /**
     * *
     * 
     * balancing
     */

    private final AvlNode rebalance() {
        int balanceFactor = balanceFactor();
        switch (balanceFactor) {
        case -2:
            if (left.balanceFactor() > 0)
                setLeft(left.rotateLeft(), null);
            return rotateRight();
        case 2:
            if (right.balanceFactor() < 0)
                setRight(right.rotateRight(), null);
            return rotateLeft();
        case 0:
        case -1:
        case 1:
            break;
        default:
            throw new RuntimeException("tree inconsistent!");
        }
        return this;
    }

    private final int offsetOf(AvlNode node) {
        return node == null ? 0 : node.offset;
    }

    private final int swapOffset(AvlNode node, int idx) {
        if (node == null) {
            return 0;
        }
        int old = offsetOf(node);
        node.offset = idx;
        return old;
    }

    private final void updateHeight() {
        int lh = getLeft() == null ? -1 : getLeft().height;
        int rh = getRight() == null ? -1 : getRight().height;
        height = 1 + Math.max(lh, rh);
    }

    private final int heightOf(AvlNode node) {
        return node == null ? -1 : node.height;
    }

    private final int balanceFactor() {
        return heightOf(getRight()) - heightOf(getLeft());
    }

    private final AvlNode rotateLeft() {

        AvlNode a = right;
        AvlNode b = getRight().getLeft();

        // calculate new offsets .. this can be tricky !
        int aOffset = offset + offsetOf(a);
        int thisOffset = -a.offset;
        int bOffset = offsetOf(a) + offsetOf(b);

        // exchange b and a
        setRight(b, a);

        // this -> a
        a.setLeft(this, null);

        // now set the new offsets according to the node movement
        swapOffset(a, aOffset);
        swapOffset(this, thisOffset);
        swapOffset(b, bOffset);

        // this -> a . the subtree's offsets have now changed indepently
        return a;
    }

    private final AvlNode rotateRight() {

        AvlNode a = left;
        AvlNode b = getLeft().getRight();

        // calculate the offsets
        int aOffset = offset + offsetOf(a);
        int thisOffset = -a.offset;
        int bOffset = offsetOf(a) + offsetOf(b);

        // exchange b and a
        setLeft(b, a);

        // a -> this
        a.setRight(this, null);

        // reset the offsets
        swapOffset(a, aOffset);
        swapOffset(this, thisOffset);
        swapOffset(b, bOffset);

        return a;
    }

    private final void setLeft(AvlNode n, AvlNode threadDestination) {
        leftThreaded = (n == null);
        left = leftThreaded ? threadDestination : n;
        updateHeight();
    }

    private final void setRight(AvlNode n, AvlNode threadDestination) {
        rightThreaded = (n == null);
        right = rightThreaded ? threadDestination : n;
        updateHeight();
    }

    /**
     * *
     * 
     * member attributes
     */
    private int height;

    private int offset;

    private AvlNode left;

    private boolean leftThreaded;

    private boolean rightThreaded;

    private AvlNode right;

    private Object value;

    private AvlNode(int offset, Object value, AvlNode r, AvlNode l) {
        this.offset = offset;
        this.value = value;
        this.leftThreaded = this.rightThreaded = true;
        this.left = l;
        this.right = r;
    }

    AvlNode(int offset, Object value, AvlNode r, AvlNode l, AccessMarker marker) {
        this(offset, value, r, l);
    }

    /**
     * String conversion for debugging
     */
    public final String toString() {
        return "AVLNode(" + offset + "," + (left != null) + "," + value + "," + (getRight() != null) + ", faedelung " + rightThreaded + " )";
    }

    static final int getOffset(AvlNode node) {
        return node.offset;
    }

    static final Object valueOf(AvlNode node) {
        return node.value;
    }

    static final AvlNode leftOf(AvlNode node) {
        return node.getLeft();
    }

    static final AvlNode rightOf(AvlNode node) {
        return node.getRight();
    }

}

/* 
 * Local Variables:
 * indent-tabs-mode: nil
 * java-indent-level: 4
 * c-basic-offset: 4
 * End:
 */
