/*
 * Subclasses DividerItemDecoration unchanged; the protected constructor allows creation only from
 * subclasses or this package.
 */
package com.normerio.radio.canada.player.utils;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

public class DividerColorItemDecoration extends DividerItemDecoration {

    protected DividerColorItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
