package com.tallavan.travel.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.tallavan.travel.R;

/**
 * The chat's extra-functions panel: a grid of entries (0 camera, 1 picture, 2 voice); a tapped
 * entry is reported with its position.
 */
public class SimpleAppsGridView extends GridView {

    public interface OnSelectClickLintence {
        void onSelectClick(View v, int position);
    }

    private OnSelectClickLintence lintence;

    public SimpleAppsGridView(Context context) {
        super(context);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setNumColumns(4);
        setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.widget_chat_apps)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setGravity(Gravity.CENTER);
                return view;
            }
        });
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (lintence != null) {
                    lintence.onSelectClick(view, position);
                }
            }
        });
    }

    public void setLintence(OnSelectClickLintence lintence) {
        this.lintence = lintence;
    }
}
