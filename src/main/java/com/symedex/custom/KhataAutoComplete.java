package com.symedex.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * An AutoCompleteTextView whose list also opens on an empty field, so a tap shows every entry.
 */
public class KhataAutoComplete extends AppCompatAutoCompleteTextView {

    public KhataAutoComplete(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean enoughToFilter() {
        return true;
    }
}
