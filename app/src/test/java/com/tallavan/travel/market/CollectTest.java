package com.tallavan.travel.market;

import android.content.Intent;

import com.tallavan.travel.R;
import com.tallavan.travel.bean.ChatSession;
import com.tallavan.travel.ui.ChatActivity;
import com.tallavan.travel.ui.MainActivity;
import com.tallavan.travel.ui.MyCollectActivity;
import com.tallavan.travel.ui.ProductInfoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Job J15: the collected products from the 我 tab, a product's detail, collecting it and chatting with its owner. */
public class CollectTest extends MarketTest {

    @Test
    public void collectedProductOpensUncollectsRecollectsAndLeadsToTheOwnersChat() {
        MainActivity main = myTab();
        main.findViewById(R.id.view_my_collection).performClick();
        MyCollectActivity collection = next(MyCollectActivity.class);
        waitShown(collection, "广州 华南 云南");
        tap(collection, "云南专线-昆明大理丽江六日游");
        ProductInfoActivity info = next(ProductInfoActivity.class);
        waitShown(info, "南国旅行社");
        waitShown(info, "广州市 组团");

        waitFor("the collected mark", () -> "已收藏".equals(title(info)));
        menu(info, R.id.action_show);
        toast("取消收藏");
        assertNull(row("mkStars", "bsDistrStarId", "M1"));
        waitFor("the collect action", () -> "收藏".equals(title(info)));
        menu(info, R.id.action_show);
        toast("收藏成功");
        assertEquals("9101", row("mkStars", "bsDistrStarId", "M1").get("distributorId").getAsString());

        assertEquals(1, servers.backend.store.find("mkViews", view -> view.get("distributorId").getAsString().equals("9101")).size());
        tap(info, "聊一聊");
        ChatSession session = (ChatSession) started(ChatActivity.class).getSerializableExtra("chatSession");
        assertEquals("9002_9001", session.getSessionId());
    }

    @Test
    public void swipingARowUncollectsIt() {
        MyCollectActivity collection = open(MyCollectActivity.class);
        swipeOpen(collection);
        tap(collection, "取消收藏");
        toast("取消收藏成功");
        waitShown(collection, "暂无收藏");
        assertNull(row("mkStars", "bsDistrStarId", "M1"));
    }

    @Test
    public void anUnregisteredUserIsAskedToRegisterBeforeCollectingOrChatting() {
        MainActivity.needRegister = true;
        ProductInfoActivity info = open(ProductInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProductInfoActivity.class)
                .putExtra("mkProductId", "M3").putExtra("distributorId", "9103"));
        waitShown(info, "东方假期");
        menu(info, R.id.action_show);
        toast("请先注册");
        ShadowToast.reset();
        tap(info, "聊一聊");
        toast("请先注册");
        assertNull(nextStarted());
        assertNull(row("mkStars", "bsDistrStarId", "M3"));
    }

    static String title(ProductInfoActivity info) {
        android.view.MenuItem item = info.toolbar.getMenu().findItem(R.id.action_show);
        return item == null ? null : item.getTitle().toString();
    }
}
