/*
 * A ProgressBar set to indeterminate in its constructor, so it spins without any progress value.
 */
package com.soltara.photoeditor.custom.indicators;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The loading spinner of the progress dialog. */
public class AVLoadingIndicatorView extends ProgressBar {

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
