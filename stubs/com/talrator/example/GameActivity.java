/*
 * Stand-in for the host game's own activity, which a game that embeds the SDK brings: the screen
 * that the splash flow ends in.
 */
package com.talrator.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class GameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Example game");
        setContentView(text);
    }
}
