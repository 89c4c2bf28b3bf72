/*
 * Base for array-backed lists with a side letter index. It holds the inflater, highlight style and
 * search terms used by subclasses, finds search terms inside display names, and maps between list
 * positions and index sections. Section lookups rely on getSectionForPosition, which subclasses
 * supply through ISortList.
 */
package com.tallavan.travel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

import com.tallavan.travel.R;
import com.tallavan.travel.interfaces.ISortList;
import com.tallavan.travel.util.EmptyUtils;

import java.util.List;
import java.util.Locale;

/**
 * 带侧边字母索引的列表适配器
 */
public abstract class SortBaseAdapter<T> extends ArrayAdapter<T> implements ISortList {
    //所包含的字符
    public static String[] sliderChars = new String[]{"☆", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    protected LayoutInflater inflater;
    protected int sortColum = 0;
    protected TextAppearanceSpan highlightTextSpan;
    protected List<String> mSearchTerm;
    public Context context;

    public SortBaseAdapter(Context context, int resource, List<T> objects, int sortColum) {
        super(context, resource, objects);
        this.context = context;
        this.sortColum = sortColum;
        init(context);
    }

    /**
     * Called from the constructor, so both fields are ready before any subclass view is created.
     */
    protected void init(Context mContext) {
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        highlightTextSpan = new TextAppearanceSpan(mContext, R.style.higlight_f05000);
    }

    public void setSearchTerm(List<String> stringArray) {
        mSearchTerm = stringArray;
    }

    /**
     * Returns {term index, start offset} for the first term, in list order, that is found
     * case-insensitively in the name. It returns null if there are no terms or the name is empty.
     * Example: terms ["bj", "AN"] and name "Shanghai" give {1, 2}.
     */
    public int[] indexOfSearchQuery(String displayName) {
        if (mSearchTerm == null || mSearchTerm.size() == 0)
            return null;
        if (EmptyUtils.isEmpty(displayName)) return null;
        int len = mSearchTerm.size();
        for (int j = 0; j < len; j++) {
            int displayNameIndex = displayName.toLowerCase(Locale.getDefault()).indexOf(mSearchTerm.get(j).toLowerCase(Locale.getDefault()));
            if (displayNameIndex != -1) {
                return new int[]{j, displayNameIndex};
            }
        }
        return null;
    }

    @Override
    public Object[] getSections() {
        // Returns the interface's character table, not the sliderChars field declared in this
        // class.
        return ISortList.sliderChars;
    }

    /**
     * A position starts a section when it is the first row, or when its section differs from the
     * previous row's section.
     */
    public final boolean isFirstSection(int position) {
        if (position == 0) return true;
        int curChar = getSectionForPosition(position);
        int preChar = getSectionForPosition(position - 1);
        return preChar != curChar;
    }

    /**
     * Linear scan that returns the first position whose section equals the given one, or -1 when
     * no row belongs to it.
     */
    public final int getPositionForSection(int section) {
        int len = getCount();
        int i = 0;
        int j = len - 1;
        int position = len / 2;
        for (int index = 0; index <= j; index++) {
            int ch = getSectionForPosition(index);
            if (ch == section) {
                return index;
            }
        }
        return -1;
    }

    public final int compare(char o1, char o2) {
        return o1 < o2 ? -1 : o1 > o2 ? 1 : 0;
    }

    /**
     * Uses the upper-cased first character: "beijing" gives 'B'. A name starting with any
     * non-Latin character gives '#', as does null or an empty name. '★' is returned only when the
     * whole name is exactly "★".
     */
    public final char getSortKey(String objectName) {
        if (TextUtils.isEmpty(objectName)) {
            return '#';
        }

        String firstLetter = objectName.substring(0, 1).toUpperCase();
        char letter = firstLetter.charAt(0);

        if (letter >= 'A' && letter <= 'Z') {
            return letter;
        } else if (objectName.equals("★")) {
            return '★';
        } else {
            return '#';
        }
    }
}
