/*
 * Callbacks marking where a loading indicator should start and finish.
 */
package com.talrator.mysdk.core.util.loadingdialog;

public interface LoadingDialogInterface {
    void onStart();

    void onFinish();
}
