package com.talrator.mysdk.core.advertising;

import com.talrator.mysdk.api.advertising.AdReadyListener;

/**
 * Loads ads of type T and hands each ready one to its listener.
 */
public interface AdProvider<T> {
    void setAdReadyListener(AdReadyListener<T> listener);
}
