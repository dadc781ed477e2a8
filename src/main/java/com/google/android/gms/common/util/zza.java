/*
 * Provides a set backed by a map that stores each element as both key and value, so membership,
 * removal and iteration all go through the map's key operations.
 */
package com.google.android.gms.common.util;

import android.support.v4.c.a_2;
import android.support.v4.c.t;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;

public class zza<E> extends AbstractSet<E> {
    private final a_2<E, E> AJ;

    public zza() {
        this.AJ = new a_2<>();
    }

    public zza(int capacity) {
        this.AJ = new a_2<>(capacity);
    }

    public zza(Collection<E> collection) {
        this(collection.size());
        addAll(collection);
    }

    @Override
    public boolean add(E value) {
        if (this.AJ.containsKey(value)) {
            return false;
        }
        this.AJ.put(value, value);
        return true;
    }

    /**
     * Union with another set of this class that returns true only if the size grew: adding {1,2}
     * to {2} raises the size from 1 to 2 and returns true, while adding {2} returns false.
     */
    public boolean zza(zza<? extends E> other) {
        int oldSize = size();
        t target = this.AJ;
        t source = other.AJ;
        int N = source.h;
        target.a(target.h + N);
        if (target.h == 0) {
            // empty target: copy the backing arrays directly
            if (N > 0) {
                System.arraycopy(source.f, 0, target.f, 0, N);
                // The second array is copied with N << 1 slots against N in the first, so N = 3
                // moves 3 and 6 entries.
                System.arraycopy(source.g, 0, target.g, 0, N << 1);
                target.h = N;
            }
        } else {
            // A non-empty target merges entry by entry through put, so a duplicate keeps a single
            // entry.
            for (int i = 0; i < N; i++) {
                target.put(source.b(i), source.c(i));
            }
        }
        if (size() > oldSize) {
            return true;
        }
        return false;
    }

    @Override
    public boolean addAll(Collection<? extends E> collection) {
        return collection instanceof zza ? zza((zza)collection) : super.addAll(collection);
    }

    @Override
    public void clear() {
        this.AJ.clear();
    }

    @Override
    public boolean contains(Object object) {
        return this.AJ.containsKey(object);
    }

    @Override
    public Iterator<E> iterator() {
        return this.AJ.keySet().iterator();
    }

    @Override
    public boolean remove(Object object) {
        if (!this.AJ.containsKey(object)) {
            return false;
        }
        this.AJ.remove(object);
        return true;
    }

    @Override
    public int size() {
        return this.AJ.size();
    }
}
