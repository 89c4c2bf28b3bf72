/*
 * Binds contact rows from a cursor into a search result list and highlights the part of a name or
 * phone number that matches the current search terms. newView inflates a row and caches its views
 * in a ViewHolder. bindView reads the name from column 2 and the number from column 3, then picks
 * a highlight path depending on select_mode. When select_mode is non-zero, bindView also reads the
 * column at that index; if no term is found in the number or the name, it highlights a leading
 * span of the name sized by the first term. The item accessors each read one column at a given
 * position and then put the cursor back where it was.
 */
package com.tallavan.travel.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavan.travel.R;
import com.tallavan.travel.util.EmptyUtils;

public final class SearchContactCursorAdapter extends CursorBaseAdapter {
    /**
     * 选中模式，非0时作为拼音列的游标索引
     */
    private int select_mode;

    public SearchContactCursorAdapter(Fragment ctx, Cursor c) {
        super(ctx, null, 5);
    }

    public View newView(Context mContext, Cursor cursor, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        // Inflated without a parent, so the inflater does not apply the layout parameters from the
        // row's XML root.
        View ret = inflater.inflate(R.layout.search_contact_item, null);
        holder.catalogTextView = (TextView) ret.findViewById(R.id.contact_item_content_catalog);
        holder.catelogLayout = (LinearLayout) ret.findViewById(R.id.contact_item_content_catalog_linear);
        holder.nameTextView = (TextView) ret.findViewById(R.id.contact_item_content_text);
        holder.phoneTextView = (TextView) ret.findViewById(R.id.contact_item_content_number);
        // bindView reads this tag back, so a recycled row skips the findViewById lookups.
        ret.setTag(holder);
        return ret;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();
        String name = cursor.getString(2);
        String number = cursor.getString(3);
        // Spaces and dashes are stripped before matching: a stored "138-1234 5678" becomes
        // "13812345678". A digit-only term can then match across separators, and the highlight
        // offsets refer to the stripped string that is displayed.
        if (!EmptyUtils.isEmpty(number)) {
            number = number.replaceAll(" ", "");
            number = number.replaceAll("-", "");
            holder.phoneTextView.setVisibility(View.VISIBLE);
        } else if (EmptyUtils.isEmpty(number)) {
            holder.phoneTextView.setVisibility(View.GONE);
        }
        if (select_mode != 0) {
            String name_pingying = cursor.getString(select_mode);
            // The number is checked first; a hit there highlights the number and leaves the name
            // plain.
            int[] found = indexOfSearchQuery(number);
            if (found != null) {
                SpannableString spannableString = new SpannableString(number);
                // found[0] is the index of the matching term and found[1] is its start offset, so
                // the span covers exactly that term's length in the number.
                spannableString.setSpan(highlightTextSpan, found[1], found[1] + mSearchTerm.get(found[0]).length(), 0);
                holder.phoneTextView.setText(spannableString);
                holder.nameTextView.setText(name);
            } else {
                holder.phoneTextView.setText(number);
                found = indexOfSearchQuery(name);
                if (found == null) {
                    // Fallback when neither the number nor the name contains a term. The first
                    // term is compared with the start of the alternate column. On a match, the
                    // name gets a leading highlight whose length counts one name character per
                    // term character, skipping spaces.
                    String mSearch = (mSearchTerm != null) && mSearchTerm.size() > 0 ? mSearchTerm.get(0) : null;
                    int strLen = mSearch.length();//search字符串长度
                    int searchLength = 0;//已计数的非空格字符数
                    int tLength = strLen;
                    int charLength = name.length();//全名字符串长度
                    // Example: term "ab" and name "A B C". 'A' counts 1, the space raises tLength
                    // to 3, 'B' counts 2 and stops the loop, so the first three characters "A B"
                    // are highlighted.
                    for (int i = 0; i < charLength; i++) {
                        String subString = name.substring(i, i + 1);
                        if (!subString.equals(" ")) {
                            searchLength++;
                            if (searchLength >= strLen) {
                                break;
                            }
                        } else {
                            tLength++;
                        }
                    }
                    // Clamped so the span never runs past the end of the name when the name has
                    // fewer non-space characters than the term.
                    tLength = Math.min(tLength, name.length());

                    if (mSearch != null) {
                        if (name_pingying.startsWith(mSearch)) { //如果name_pingying开头与mSearch相同就高亮
                            SpannableString spannableString = new SpannableString(name);
                            spannableString.setSpan(highlightTextSpan, 0, tLength, 0);
                            holder.nameTextView.setText(spannableString);
                        } else {
                            holder.nameTextView.setText(name);
                        }
                    } else {
                        holder.nameTextView.setText(name);
                    }
                    // Returning here skips the direct name highlighting below, which applies only
                    // when the name itself contains a term.
                    return;
                }
                SpannableString spannableString = new SpannableString(name);
                int len = spannableString.length();
                int searchTermLen = mSearchTerm.get(found[0]).length();
                int end = found[1] + searchTermLen;
                // The highlight is applied only when the start offset lies inside the name.
                if (found[1] < len && len > found[1])
                    spannableString.setSpan(highlightTextSpan, found[1], end, 0);
                holder.nameTextView.setText(spannableString);
            }
        } else {
            // With select_mode zero, the name and the number are matched independently, so both
            // can be highlighted at once.
            int[] found = indexOfSearchQuery(name);
            if (found != null) {
                SpannableString spannableString = new SpannableString(name);
                int len = spannableString.length();
                int searchTermLen = mSearchTerm.get(found[0]).length();
                int end = found[1] + searchTermLen;
                if (found[1] < len && len > found[1])
                    spannableString.setSpan(highlightTextSpan, found[1], end, 0);
                holder.nameTextView.setText(spannableString);
            } else {
                holder.nameTextView.setText(name);
            }

            found = indexOfSearchQuery(number);
            if (found != null) {
                SpannableString spannableString = new SpannableString(number);
                spannableString.setSpan(highlightTextSpan, found[1], found[1] + mSearchTerm.get(found[0]).length(), 0);
                holder.phoneTextView.setText(spannableString);
            } else {
                holder.phoneTextView.setText(number);
            }
        }
    }

    /**
     * Read on every bindView, so rows already on screen keep their old highlighting until they are
     * bound again.
     */
    public void setSelectMode(int select_mode) {
        this.select_mode = select_mode;
    }

    public String getItemName(int position) {
        Cursor cursor = getCursor();
        // The position is saved and restored so that reading another row does not move the cursor
        // for any code that is iterating it.
        int savedPosition = cursor.getPosition();
        cursor.moveToPosition(position);
        String name = cursor.getString(2);
        cursor.moveToPosition(savedPosition);
        return name;
    }

    public String getItemNumber(int position) {
        Cursor cursor = getCursor();
        int savedPosition = cursor.getPosition();
        cursor.moveToPosition(position);
        String number = cursor.getString(3);
        cursor.moveToPosition(savedPosition);
        return number;
    }

    @Override
    public long getItemId(int position) {
        // Same save, move and restore as the other accessors, done under the adapter's lock;
        // column 6 supplies the id.
        synchronized (this) {
            Cursor cursor = getCursor();
            int savedPosition = cursor.getPosition();
            cursor.moveToPosition(position);
            long phoneid = cursor.getLong(6);
            cursor.moveToPosition(savedPosition);
            return phoneid;
        }
    }

    /**
     * Caches a row's child views; newView fills the catalog, name and phone fields.
     */
    static final class ViewHolder {
        private ImageView iconImageView;
        private TextView catalogTextView;
        private LinearLayout catelogLayout;
        private TextView nameTextView;
        private TextView phoneTextView;
    }
}
