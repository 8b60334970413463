/*
 * Asynchronous result: onResponse with a T, or onFailure with an E.
 */
package com.talrator.mysdk.core.util;

public interface Callback<T, E> {
    void onResponse(T response);

    void onFailure(E error);
}
