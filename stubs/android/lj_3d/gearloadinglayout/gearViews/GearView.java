/*
 * Stand-in for the GearLoadingLayout library's GearView (not served by any registry here): a loading spinner,
 * drawn by the platform's ProgressBar (its bar style, which can stop: the round one is indeterminate only).
 */
package lj_3d.gearloadinglayout.gearViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class GearView extends ProgressBar {

    public GearView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(false);
    }

    /** starts turning; counter-clockwise when reverse is set */
    public void startSpinning(boolean reverse) {
        setScaleX(reverse ? -1 : 1);
        setIndeterminate(true);
    }

    public void stopSpinning() {
        setIndeterminate(false);
    }
}
