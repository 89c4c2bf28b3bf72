/*
 * Base for cursor-backed lists with an alphabet index: each row's section is the first letter of
 * one cursor column, chosen by the sortColum index given to the constructor.
 * getSectionForPosition, getPositionForSection and getItemId move the shared cursor to another row
 * and then move it back, so the position a caller left it at is kept. indexOfSearchQuery lets
 * subclasses find where a term set through setSearchTerm appears in a name, with highlightTextSpan
 * ready for styling that match.
 */
package com.tallavan.travel.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;

import com.tallavan.travel.R;
import com.tallavan.travel.interfaces.ISortList;
import com.tallavan.travel.util.EmptyUtils;

import java.util.List;
import java.util.Locale;

public abstract class CursorBaseAdapter extends CursorAdapter implements ISortList {

    private static final String TAG = "CursorBaseAdapter";
    /**
     * Index letters: star first, then A to Z, then '#'; the first entry is also the section used
     * when there is no cursor or the position is past the end.
     */
    public static String[] sliderChars = new String[]{
            "☆", "A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
            "T", "U", "V", "W", "X", "Y", "Z", "#"
    };

    protected TextAppearanceSpan highlightTextSpan;
    protected int sortColum;
    protected LayoutInflater inflater;
    protected Fragment fragment;
    protected List<String> mSearchTerm;

    /**
     * @param sortColum 排序字段角标
     */
    public CursorBaseAdapter(Fragment fragment, Cursor c, int sortColum) {
        super(fragment.getActivity(), c);
        this.fragment = fragment;
        this.sortColum = sortColum;
        // init runs from the constructor, so a subclass override runs before that subclass's own
        // field initializers.
        init(fragment.getActivity());
    }

    protected void init(Context mContext) {
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        highlightTextSpan = new TextAppearanceSpan(mContext, R.style.higlight_f05000);
    }

    @Override
    public void setSearchTerm(List<String> searchTerm) {
        this.mSearchTerm = searchTerm;
    }

    /**
     * 获得关键字中是否有需要高亮的字段
     */
    public int[] indexOfSearchQuery(String displayName) {
        // Returns {term index, offset} for the first term in list order found in the name,
        // ignoring case; terms ["li", "wang"] and name "Wang Li" give {0, 5}, since "li" is
        // checked first and starts at offset 5 of "wang li". Null means no terms, an empty name or
        // no match.
        if (mSearchTerm == null || mSearchTerm.size() == 0 || EmptyUtils.isEmpty(displayName)) {
            return null;
        }

        int len = mSearchTerm.size();

        for (int j = 0; j < len; j++) {
            int index = displayName.toLowerCase(Locale.getDefault()).indexOf(mSearchTerm.get(j).toLowerCase(Locale.getDefault()));
            if (index != -1) {
                return new int[]{j, index};
            }
        }

        return null;
    }

    @Override
    public int getCount() {
        // Without a cursor the list counts as empty.
        return getCursor() == null ? 0 : super.getCount();
    }

    @Override
    public Object[] getSections() {
        return ISortList.sliderChars;
    }

    @Override
    public final boolean isFirstSection(int position) {
        // Position 0 starts a section; any other row starts one only when its section differs from
        // the row above, which needs the cursor ordered by the sort column.
        boolean isFirst = true;
        if (position != 0) {
            int currentChar = getSectionForPosition(position);
            int preChar = getSectionForPosition(position - 1);
            if (preChar == currentChar)
                isFirst = false;
        }
        return isFirst;
    }

    @Override
    public final int getPositionForSection(int section) {
        Cursor cursor = getCursor();
        // section is compared with the char values from getSectionForPosition, so callers pass a
        // character such as 'B' (66), not an index into getSections; no cursor or a section of 0
        // or less gives 0.
        if (cursor == null || section <= 0)
            return 0;

        int count = getCount();

        int savedCursorPos = cursor.getPosition();
        int end = count - 1;
        int i = count / 2;
        int result = -1;

        // Linear scan for the first row in that section; -1 means no row has it.
        for (int start = 0; start <= end; start++) {
            int sectionChar = getSectionForPosition(start);

            if (sectionChar == section) {
                result = start;
                break;
            }
        }

        cursor.moveToPosition(savedCursorPos);
        return result;
    }

    @Override
    public final int getSectionForPosition(int position) {
        char section;
        Cursor cursor = getCursor();
        if (cursor == null || position >= getCount()) {
            section = sliderChars[0].charAt(0);
        } else {
            int oldPosition = cursor.getPosition();

            cursor.moveToPosition(position);

            section = getSortKey(cursor.getString(sortColum));

            cursor.moveToPosition(oldPosition);
        }

        return section;
    }

    public final int compare(char s1, char s2) {
        return s1 < s2 ? -1 : (s1 > s2) ? 1 : 0;
    }

    public final char getSortKey(String sortKeyString) {
        char k;
        // Empty strings map to '#'; otherwise the upper-cased first character is used if it is A
        // to Z, the exact string "☆" maps to '☆', and anything else, such as a Chinese character,
        // maps to '#'. For example "zhang" gives 'Z'.
        if (TextUtils.isEmpty(sortKeyString)) {
            k = '#';
        } else {
            String key = sortKeyString.substring(0, 1)
                    .toUpperCase();
            char firstChar = key.charAt(0);
            if (firstChar >= 'A' && firstChar <= 'Z') {
                k = firstChar;
            } else if (sortKeyString.equals("☆")) {
                k = '☆';
            } else {
                k = '#';
            }
        }
        return k;
    }

    @Override
    public long getItemId(int position) {
        // Column 0 of the row is the id; -1 is returned when there is no cursor, the position is
        // past the end, or reading fails.
        long id = -1;
        try {
            Cursor cursor = getCursor();
            if (cursor != null && position < cursor.getCount()) {
                int oldPosition = cursor.getPosition();

                cursor.moveToPosition(position);
                id = cursor.getLong(0);
                cursor.moveToPosition(oldPosition);
            }
        } catch (Exception e) {
        }

        return id;
    }

}
