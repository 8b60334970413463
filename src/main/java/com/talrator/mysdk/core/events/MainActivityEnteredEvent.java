/*
 * Holds the Activity passed to the constructor so that anything receiving this event can read it
 * back.
 */
package com.talrator.mysdk.core.events;

import android.app.Activity;

public class MainActivityEnteredEvent {

  private Activity activity;

  public MainActivityEnteredEvent(Activity activity) {
    this.activity = activity;
  }

  public Activity getActivity() {
    return activity;
  }
}
