package com.kwai.kanas.interfaces;

/** Stand-in for the Kanas analytics SDK: a value asked for when needed. */
public interface Supplier<T> {
    T get();
}
