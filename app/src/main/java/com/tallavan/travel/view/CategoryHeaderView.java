package com.tallavan.travel.view;

import android.content.Context;

/**
 * The header above the category and product pages; it shows the same distributor card as the
 * home header.
 */
public class CategoryHeaderView extends HomeHeaderView {

    public CategoryHeaderView(Context context) {
        super(context);
    }
}
