package com.jalrozo.vpglobal.demo.autocompletecustom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

public class CustomAutoCompleteView extends AutoCompleteTextView {

    public CustomAutoCompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // the list comes from the Facebook search: the typed text must not filter it away again
    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        super.performFiltering("", keyCode);
    }

    // the search answers after the text has changed: show its list as soon as it is set
    @Override
    public <T extends ListAdapter & android.widget.Filterable> void setAdapter(T adapter) {
        super.setAdapter(adapter);
        if (enoughToFilter()) {
            performFiltering(getText(), 0);
        }
    }
}
