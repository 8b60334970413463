package com.talrator.mysdk.core.app;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.TextView;

import com.talrator.mysdk.core.R;

/**
 * A question dialog with a negative and a positive button; callers set its texts and actions.
 */
public class CustomOptionDialog extends Dialog {
    public final TextView titleTextView;
    public final TextView msgTextView;
    public final Button negativeButton;
    public final Button positiveButton;

    public CustomOptionDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.my_dialog_option);
        titleTextView = findViewById(R.id.my_dialog_title);
        msgTextView = findViewById(R.id.my_dialog_msg);
        negativeButton = findViewById(R.id.my_dialog_negative);
        positiveButton = findViewById(R.id.my_dialog_positive);
    }
}
