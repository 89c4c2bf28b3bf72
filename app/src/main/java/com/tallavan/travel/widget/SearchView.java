package com.tallavan.travel.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;

/**
 * A one-line search box whose keyboard action is search.
 */
public class SearchView extends AppCompatEditText {

    public interface MyTextWatcher extends TextWatcher {
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    }

    public void addMyTextWatcher(MyTextWatcher watcher) {
        addTextChangedListener(watcher);
    }
}
