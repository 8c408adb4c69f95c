// A local stand-in for ProProgressViews' DottedArcProgress (com.singh.daman:proprogressviews), which isn't
// served here: a plain indeterminate progress view.
package com.singh.daman.proprogressviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class DottedArcProgress extends ProgressBar {

    public DottedArcProgress(Context context) {
        super(context);
    }

    public DottedArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
