package com.symedex.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Filter;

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

    /**
     * The adapters' rows come only from a filter run, so while there are none the field's text
     * (on an empty field: every entry) is filtered first, and the list opens on its result.
     */
    @Override
    public void showDropDown() {
        if (getFilter() != null && getAdapter().isEmpty()) {
            getFilter().filter(getText(), new Filter.FilterListener() {
                @Override
                public void onFilterComplete(int count) {
                    if (count > 0) {
                        KhataAutoComplete.super.showDropDown();
                    }
                }
            });
            return;
        }
        super.showDropDown();
    }
}
