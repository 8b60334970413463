/*
 * Inflates the one-button message layout and exposes its title, message and confirm views as
 * public fields; setCancelable(false) means back presses and taps outside do not close it.
 */
package com.talrator.mysdk.core.app;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.TextView;

import com.talrator.mysdk.core.R;

/**
 * A message dialog with one button; callers set its texts and the button's action.
 */
public class CustomMsgDialog extends Dialog {
    public final TextView titleTextView;
    public final TextView msgTextView;
    public final Button confirmBtn;

    public CustomMsgDialog(Activity activity) {
        super(activity);
        setCancelable(false);
        setContentView(R.layout.my_dialog_msg);
        titleTextView = findViewById(R.id.my_dialog_title);
        msgTextView = findViewById(R.id.my_dialog_msg);
        confirmBtn = findViewById(R.id.my_dialog_confirm);
    }
}
