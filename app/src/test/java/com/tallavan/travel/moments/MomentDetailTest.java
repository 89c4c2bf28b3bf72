package com.tallavan.travel.moments;

import android.content.Intent;
import android.view.View;

import com.tallavan.travel.R;
import com.tallavan.travel.ui.DistributorDetailActivity;
import com.tallavan.travel.ui.MomentDetailActivity;
import com.tallavan.travel.ui.MomentsRecordActivity;
import com.tallavan.travel.widget.dialog.ShowDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job J8: one moment opened from a chat card (MomentDetailActivity), and the readers of one's own (MomentsRecordActivity). */
public class MomentDetailTest extends MomentsJobTest {

    private MomentDetailActivity detail(String shareId) {
        return open(MomentDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), MomentDetailActivity.class).putExtra("shareId", shareId));
    }

    @Test
    public void ownMomentShowsItsReadersWhoOpenTheirList() {
        distributor("8", "80");
        String id = share("70", "我的线路", 3);
        viewed(id, "80");
        MomentDetailActivity detail = detail(id);
        View root = detail.getWindow().getDecorView();
        waitFor("the moment", () -> shows(root, "旅行社70"));
        assertTrue(shows(root, "我的线路"));
        assertTrue(texts(root, R.id.tv_moment_distance).get(0).startsWith("3.00km·"));
        assertEquals("1", texts(root, R.id.tv_read_count).get(0));
        assertFalse(detail.findViewById(R.id.tv_moment_chat).isShown());
        detail.findViewById(R.id.view_moment_read).performClick();
        Intent readers = nextStarted();
        assertEquals(MomentsRecordActivity.class.getName(), readers.getComponent().getClassName());
        assertEquals(id, readers.getStringExtra("shareId"));
    }

    @Test
    public void othersReadersStayClosed() {
        distributor("8", "80");
        String id = share("80", "别人的", 1);
        viewed(id, "70");
        MomentDetailActivity detail = detail(id);
        waitFor("the moment", () -> shows(detail.getWindow().getDecorView(), "旅行社80"));
        assertTrue(detail.findViewById(R.id.tv_moment_chat).isShown());
        detail.findViewById(R.id.view_moment_read).performClick();
        assertNull(nextStarted());
    }

    @Test
    public void aDeletedMomentShowsTheServersMessage() {
        String id = share("70", "删了", 1);
        shareRow(id).addProperty("status", "0");
        MomentDetailActivity detail = detail(id);
        waitFor("the dialog", () -> detail.getFragmentManager().findFragmentByTag(ShowDialog.TAG) != null);
        assertTrue(shows(dialog(detail, ShowDialog.TAG), "该动态已被删除"));
        assertTrue(shows(detail.getWindow().getDecorView(), "加载失败，点击重试"));
    }

    @Test
    public void readersNewestFirstEachOpensTheirProfile() {
        distributor("8", "80");
        distributor("9", "90");
        String id = share("70", "我的线路", 1);
        viewed(id, "80");
        viewed(id, "90");
        viewed(id, "70");
        MomentsRecordActivity readers = open(MomentsRecordActivity.class, new Intent(RuntimeEnvironment.getApplication(), MomentsRecordActivity.class)
                .putExtra("shareId", id).putExtra("title", "我的线路"));
        View root = readers.getWindow().getDecorView();
        waitFor("the readers", () -> texts(root, R.id.tv_distributor_name).size() == 3);
        assertEquals(Arrays.asList("旅行社70", "旅行社90", "旅行社80"), texts(root, R.id.tv_distributor_name));
        assertEquals(Arrays.asList("去聊聊", "去聊聊"), texts(root, R.id.tv_add_friend));
        assertEquals("我的线路的浏览记录", readers.getTitle().toString());
        inRow(readers.findViewById(R.id.xrv), "旅行社80", View.NO_ID).performClick();
        Intent profile = nextStarted();
        assertEquals(DistributorDetailActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("8", profile.getStringExtra("toUserId"));
    }
}
