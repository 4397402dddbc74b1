/*
 * Single-method callback through which view-model lookups such as getZikrById hand back one loaded
 * object.
 */
package com.jalvemex.dailyazkar;

public interface DbCallback<T> {
    public void objectReceived(T obj);
}
