/*
 * Random-access list over a fixed ByteSequence array, with an int offsets array stored alongside
 * it. The membership and index searches accept only ByteSequence arguments before delegating to
 * the base list.
 */
package io.buffer;

import collections.BaseList;

import java.util.RandomAccess;

public final class ByteStringList extends BaseList implements RandomAccess {
    public final ByteSequence[] elements;
    public final int[] offsets;

    public ByteStringList(ByteSequence[] elements, int[] offsets) {
        this.elements = elements;
        this.offsets = offsets;
    }

    @Override
    public final boolean contains(Object obj) {
        // Any argument that is not a ByteSequence, null included, is turned away before the base
        // search runs: contains returns false and the index methods return -1.
        if (obj instanceof ByteSequence) {
            return super.contains((ByteSequence) obj);
        }
        return false;
    }

    @Override
    public final Object get(int index) {
        // Bounds are checked only by the array, so an out-of-range index throws
        // ArrayIndexOutOfBoundsException.
        return this.elements[index];
    }

    @Override
    public final int getSize() {
        // The size is the element count and does not depend on the length of the offsets array.
        return this.elements.length;
    }

    @Override
    public final int indexOf(Object obj) {
        if (obj instanceof ByteSequence) {
            return super.indexOf((ByteSequence) obj);
        }
        return -1;
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (obj instanceof ByteSequence) {
            return super.lastIndexOf((ByteSequence) obj);
        }
        return -1;
    }
}
