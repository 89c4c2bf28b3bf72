package com.tallavan.travel.interfaces;

import android.widget.ListAdapter;
import android.widget.SectionIndexer;

import java.util.List;

/**
 * 按字母分段的联系人列表的适配器；段以字符表示
 */
public interface ISortList extends ListAdapter, SectionIndexer {
    /**
     * 段标题：☆、#、A-Z
     */
    String[] sliderChars = {"☆", "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    /**
     * 该行是否为所在段的第一行
     */
    boolean isFirstSection(int position);

    /**
     * 设置需高亮的搜索词
     */
    void setSearchTerm(List<String> searchTerm);
}
