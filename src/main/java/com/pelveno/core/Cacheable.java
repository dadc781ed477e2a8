package com.pelveno.core;

/** An entry of a resource cache. */
public interface Cacheable {
    Cacheable getSelf();

    void release();

    void close();
}
