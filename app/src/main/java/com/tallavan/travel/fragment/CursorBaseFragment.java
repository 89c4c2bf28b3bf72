/*
 * Base for alphabetical list screens that combine a ListView, a SlideBar letter index, a floating
 * section title and a filter box, all driven by an adapter of type T that subclasses must assign.
 * init(view) must run after inflation: it looks up the views and then wires the three listeners.
 * The adapter may be set later, because each listener checks it for null when it fires. Touching a
 * letter jumps the list to that section, and scrolling updates both the SlideBar highlight and the
 * title text. Typing passes the text to searchData, which hands it to the adapter only when it
 * changed.
 */
package com.tallavan.travel.fragment;

import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tallavan.travel.R;
import com.tallavan.travel.interfaces.IChildViewInterface;
import com.tallavan.travel.interfaces.ISortList;
import com.tallavan.travel.widget.SlideBar;

import java.util.ArrayList;
import java.util.List;

public abstract class CursorBaseFragment<T extends ISortList> extends Fragment implements IChildViewInterface {

    /**
     * Query kind codes; query_id starts at PHONE_CONTACT and, being protected and non-final, may
     * be switched by subclasses.
     */
    protected static final int PHONE_CONTACT = 1;
    protected static final int PHONE_SEARCH_CONTACT = 2;
    protected static final int SIM_CONTACT = 3;
    protected static final int SIM_SEARCH_CONTACT = 4;

    private static final String TAG = "CursorBaseFragment";
    protected SlideBar mSlideBar;
    protected TextView dialog;
    protected ListView listView;
    /**
     * Index labels in the same order as the alphabet string below: a star, a hash, then A to Z, 28
     * entries in all.
     */
    public static String[] sliderChars = {"☆", "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    protected int query_id = PHONE_CONTACT;
    protected FrameLayout frameLayout;
    protected String alphabet = "☆#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    protected LinearLayout titleLayout;
    protected TextView titleTextView;
    protected TextView nodateTextView;
    protected EditText editText;
    /**
     * Current filter term, null while the box is empty.
     */
    protected String mSearchTerm;
    protected T adapter;
    /**
     * Position of the first visible row at the last scroll that had a row below it; -1 means none,
     * so the next updateCharTitle call redraws the title whatever the position.
     */
    private int lastFirstVisibleItem = -1;

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onResume() {

        // Refreshes only when the views and adapter exist; resetting lastFirstVisibleItem to -1
        // forces updateCharTitle to redraw the title for the current top row on return to the
        // screen.
        if (adapter != null && titleLayout != null && listView != null) {
            lastFirstVisibleItem = -1;
            updateCharTitle(listView.getFirstVisiblePosition(), listView.getCount());
        }
        super.onResume();
    }

    protected void init(View view) {
        listView = (ListView) view.findViewById(R.id.activity_country_listview);
        frameLayout = (FrameLayout) view.findViewById(R.id.activity_country_framelayout);
        listView = (ListView) view.findViewById(R.id.activity_country_listview);
        mSlideBar = (SlideBar) view.findViewById(R.id.activity_country_slideBar);
        dialog = (TextView) view.findViewById(R.id.activity_country_dialog);
        titleLayout = (LinearLayout) view.findViewById(R.id.activity_country_title_layout);
        titleTextView = (TextView) view.findViewById(R.id.activity_country_title_layout_catalog);
        nodateTextView = (TextView) view.findViewById(R.id.activity_country_nodata);
        // A subclass may have set editText before init; it is only looked up in this layout when
        // it has not.
        if (editText == null) {
            editText = (EditText) view.findViewById(R.id.activity_country_filter_edit);
        }
        if (mSlideBar != null) {
            mSlideBar.setTextView(dialog);
        }
        // Listeners are attached only after every lookup, since startupListView reads mSlideBar,
        // listView and editText.
        startupListView();
    }

    private void startupListView() {
        if (mSlideBar != null) {
            mSlideBar.setOnTouchingLetterChangedListener(new SlideBar.OnTouchingLetterChangedListener() {
                @Override
                public void onTouchingLetterChanged(String s, int sectionIndex) {
                    // The first char of the touched label is the section key that the adapter maps
                    // to a list position; -1 means no row in that section, so the list stays put.
                    if (adapter != null) {
                        char c = s.charAt(0);
                        int index = adapter.getPositionForSection(c);
                        if (index != -1) {
                            listView.setSelection(index);
                        }
                    }
                }
            });
        }

        if (listView != null) {
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    if (adapter != null) {
                        // The adapter's section value is a char code, cast back so the SlideBar
                        // highlights the letter of the top visible row.
                        mSlideBar.setSelect((char) adapter.getSectionForPosition(firstVisibleItem));
                    }
                    updateCharTitle(firstVisibleItem, totalItemCount);
                    // Recorded after updateCharTitle so that call compared against the previous
                    // top row; kept only when a row below the top exists, matching the guard in
                    // updateCharTitle.
                    if (adapter != null && totalItemCount > 0 && firstVisibleItem + 1 < totalItemCount) {
                        lastFirstVisibleItem = firstVisibleItem;
                    }
                }
            });
        }

        if (editText != null) {
            editText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                    Log.w("yang", s + "   sssss");
                    // Every edit, including clearing the box, goes to searchData, which ignores
                    // text equal to the current term.
                    searchData(s.toString());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                }

                @Override
                public void afterTextChanged(final Editable s) {

                }
            });
        }
    }

    /**
     * Empty hook with the scroll listener's signature; nothing in this class calls it.
     */
    public void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    protected void updateCharTitle(int firstVisibleItem, int totalItemCount) {
        // Skips empty lists and the case where the top row is the last one: with 10 rows and
        // firstVisibleItem 9, the check 9 + 1 < 10 fails and the title keeps its old text.
        if (totalItemCount > 0 && firstVisibleItem + 1 < totalItemCount && adapter != null) {
            int sectionIndex = adapter.getSectionForPosition(firstVisibleItem);
            // Redraws only when the top row moved since lastFirstVisibleItem; the top margin is
            // reset to 0 to pin the title, and the section char code is shown as its letter.
            if (firstVisibleItem != lastFirstVisibleItem && titleLayout != null) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                params.topMargin = 0;
                titleLayout.setLayoutParams(params);
                titleTextView.setText(String.valueOf((char) sectionIndex));
            }
        }
    }

    protected boolean searchData(String filterStr) {
        // Empty text becomes null, so a cleared box and a never-set term compare as equal.
        String tmpFilterStr = TextUtils.isEmpty(filterStr) ? null : filterStr;
        if (tmpFilterStr == null && mSearchTerm == null) {
            return true;
        }
        // Repeating the current term does nothing, so the adapter is not reset for an unchanged
        // filter.
        if (mSearchTerm != null && mSearchTerm.equals(tmpFilterStr)) {
            return true;
        }
        mSearchTerm = tmpFilterStr;
        if (adapter != null) {
            // The adapter takes a list of terms; this passes one element, which is null when the
            // box was cleared.
            List<String> searchArrayList = new ArrayList<>();
            searchArrayList.add(mSearchTerm);
            adapter.setSearchTerm(searchArrayList);
        }

        // Returns true on every path, so callers cannot tell whether the adapter was updated.
        return true;
    }
}
