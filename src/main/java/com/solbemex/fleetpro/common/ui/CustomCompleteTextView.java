package com.solbemex.fleetpro.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * Address box of the job form, declared in job_add.xml. Its suggestions come from the adapter the
 * screen sets (a remote place lookup for the typed text).
 */
public class CustomCompleteTextView extends AutoCompleteTextView {

    public CustomCompleteTextView(Context context) {
        super(context);
    }

    public CustomCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
