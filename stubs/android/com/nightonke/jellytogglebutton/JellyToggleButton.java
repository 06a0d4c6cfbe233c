/*
 * Stand-in for the JellyToggleButton library (not served by any registry here): a two-state toggle, drawn as the
 * platform's Switch, with its checked state and OnCheckedChangeListener.
 */
package com.nightonke.jellytogglebutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class JellyToggleButton extends Switch {

    public JellyToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
