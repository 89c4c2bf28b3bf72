package com.tallavan.travel.base;

import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.tallavan.travel.R;

/**
 * Screen with a toolbar (the support action bar) above the layout given to setContentView. The
 * subclass layouts hold no toolbar: it is built here, with the id R.id.toolbar.
 */
public class TitleActivity extends BaseActivity {
    public Toolbar toolbar;
    /** The subclass layout, also the anchor of popups. */
    public View rootView;

    @Override
    public void setContentView(int layoutResID) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        toolbar = new Toolbar(new ContextThemeWrapper(this, R.style.ThemeOverlay_AppCompat_Dark_ActionBar));
        toolbar.setId(R.id.toolbar);
        toolbar.setPopupTheme(R.style.ThemeOverlay_AppCompat_Light);
        TypedValue value = new TypedValue();
        if (getTheme().resolveAttribute(R.attr.colorPrimary, value, true)) {
            toolbar.setBackgroundColor(value.data);
        }
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        if (getTheme().resolveAttribute(R.attr.actionBarSize, value, true)) {
            height = TypedValue.complexToDimensionPixelSize(value.data, getResources().getDisplayMetrics());
        }
        root.addView(toolbar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        rootView = getLayoutInflater().inflate(layoutResID, root, false);
        root.addView(rootView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(root);
        setSupportActionBar(toolbar);
    }

    public void setNavigationIcon() {
        setNavigationIcon(0);
    }

    /**
     * Shows the back icon (resId 0 = the default arrow); a tap calls navigationOnClick.
     */
    public void setNavigationIcon(int resId) {
        toolbar.setNavigationIcon(resId != 0 ? resId : R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationOnClick();
            }
        });
    }

    protected void navigationOnClick() {
        finish();
    }
}
