package com.lanrovex.utils;

/**
 * Receives what the user typed into a dialog: the first field, then the others in order.
 */
public interface InputCallback<T> {
    /**
     * When only value is passed, elements is an empty array, not null.
     */
    void onInput(T value, T... elements);
}
