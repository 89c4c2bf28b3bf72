package com.tallavan.travel.moments;

import android.content.Intent;
import android.view.View;

import com.tallavan.travel.R;
import com.tallavan.travel.ui.MainActivity;
import com.tallavan.travel.ui.MomentsMyActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job J8: the moments of one distributor (MomentsMyActivity), one's own from tab 1 with swipe delete, or another's. */
public class MomentsMyTest extends MomentsJobTest {

    @Test
    public void ownMomentsNewestFirstAndSwipeDelete() {
        distributor("8", "80");
        share("70", "第一条", 1);
        String second = share("70", "第二条", 300);
        share("80", "别人的", 1);
        MainActivity main = mainOnMoments();
        main.findViewById(R.id.tv_title_left).performClick();
        MomentsMyActivity mine = open(MomentsMyActivity.class, nextStarted());
        View root = mine.getWindow().getDecorView();
        waitFor("my moments", () -> texts(root, R.id.tv_moment_day).size() == 2);
        assertEquals("我的动态", mine.getTitle().toString());
        assertEquals(Arrays.asList("02", "01"), texts(root, R.id.tv_moment_day));
        assertEquals(Arrays.asList("1月", "1月"), texts(root, R.id.tv_moment_month));
        inRow(mine.findViewById(R.id.xrv), "02", R.id.view_item_right).performClick();
        waitFor("the moment to go", () -> texts(root, R.id.tv_moment_day).equals(Collections.singletonList("01")));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0", shareRow(second).get("status").getAsString());
    }

    @Test
    public void anotherDistributorsMomentsHaveNoDelete() {
        distributor("8", "80");
        share("80", "别人的", 1);
        share("70", "我的", 1);
        MomentsMyActivity theirs = open(MomentsMyActivity.class, new Intent(RuntimeEnvironment.getApplication(), MomentsMyActivity.class)
                .putExtra("distributorId", "80").putExtra("userId", "8").putExtra("name", "旅行社80"));
        View root = theirs.getWindow().getDecorView();
        waitFor("their moments", () -> texts(root, R.id.tv_moment_day).size() == 1);
        assertEquals("旅行社80的动态", theirs.getTitle().toString());
        assertTrue(texts(root, R.id.tv_moment_del).isEmpty());
    }
}
