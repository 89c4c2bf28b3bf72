package com.tallavan.travel.market;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.tallavan.travel.R;
import com.tallavan.travel.bean.Place;
import com.tallavan.travel.fragment.HomeFragment1;
import com.tallavan.travel.fragment.PlaceFragment;
import com.tallavan.travel.ui.ChangePositionActivity;
import com.tallavan.travel.ui.HomeActivity;
import com.tallavan.travel.ui.MainActivity;
import com.tallavan.travel.ui.MyCollectActivity;
import com.tallavan.travel.ui.MyShopActivity;
import com.tallavan.travel.ui.NewSearchActivity;
import com.tallavan.travel.ui.ProduceActivity;
import com.tallavan.travel.ui.ProduceActivity1;
import com.tallavan.travel.ui.ProductInfoActivity;
import com.tallavan.travel.ui.SelectCityActvity;
import com.tallavan.travel.ui.SelectTradeActvity;
import com.tallavan.travel.ui.TraveActivity;
import com.tallavan.travel.ui.TravelCategoryActivity;
import com.tallavan.travel.ui.TravelCategoryActivity1;
import com.tallavan.travel.ui.UploadInfoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The market browse chain: home places, categories, a place's products, search, one's shop and its position. */
public class BrowseTest extends MarketTest {

    /** A home page in the home activity, shown as its pager shows it. */
    private HomeActivity host(Fragment page) {
        HomeActivity home = open(HomeActivity.class);
        page.setUserVisibleHint(true);
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return home;
    }

    @Test
    public void placeLeadsThroughCategoryAndCityToAProduct() {
        HomeActivity home = host(PlaceFragment.newInstance());
        tap(home, "华南");
        TravelCategoryActivity1 categories = next(TravelCategoryActivity1.class);
        waitShown(categories, "出境旅游");
        android.view.View row = waitShown(categories, "云南");
        while (row.findViewById(R.id.tv_value) == null) {
            row = (android.view.View) row.getParent();
        }
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_value)).getText().toString());
        tap(categories, "云南");
        Intent produce = started(ProduceActivity1.class);
        assertEquals("12", produce.getStringExtra("mkTypeId"));
        ProduceActivity1 products = open(ProduceActivity1.class, produce);
        waitShown(products, "云南专线-昆明大理丽江六日游");
        tap(products, "深圳");
        waitShown(products, "暂无产品");
        tap(products, "广州");
        tap(products, "云南专线-昆明大理丽江六日游");
        assertEquals("M1", started(ProductInfoActivity.class).getStringExtra("mkProductId"));
        home.findViewById(R.id.tv_travel).performClick();
        started(TraveActivity.class);
    }

    @Test
    public void homeOpensSearchShopAndCollectionOnlyForARegisteredUser() {
        HomeActivity home = host(HomeFragment1.newInstance());
        MainActivity.needRegister = true;
        home.findViewById(R.id.tv_collection).performClick();
        assertNull(nextStarted());
        MainActivity.needRegister = false;
        home.findViewById(R.id.view_search).performClick();
        started(NewSearchActivity.class);
        home.findViewById(R.id.tv_open_store).performClick();
        started(MyShopActivity.class);
        home.findViewById(R.id.tv_collection).performClick();
        started(MyCollectActivity.class);
    }

    @Test
    public void searchNeedsAWordAndShowsWhatMatches() {
        NewSearchActivity search = open(NewSearchActivity.class);
        TextView words = search.findViewById(R.id.et_search);
        words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        toast("请输入需要查询的内容");
        words.setText("温泉");
        words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        toast("暂无数据");
        waitShown(search, "没有找到相关产品");
        words.setText("华东");
        words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        tap(search, "华东专线-华东五市双飞六日游");
        assertEquals("M3", started(ProductInfoActivity.class).getStringExtra("mkProductId"));
    }

    @Test
    public void shopWithoutPositionAsksForOneListsAndDeletesItsProducts() {
        MyShopActivity shop = open(MyShopActivity.class);
        assertTrue(started(UploadInfoActivity.class).getBooleanExtra("isFirst", false));
        tap(shop, "日本专线-东京富士山五日游");
        assertEquals("M4", started(ProductInfoActivity.class).getStringExtra("mkProductId"));
        swipeOpen(shop);
        tap(shop, "删除产品");
        toast("删除产品成功");
        waitShown(shop, "暂无收藏");
        assertNull(row("mkProducts", "mkProductId", "M4"));
        shop.findViewById(R.id.rl_upload).performClick();
        assertFalse(started(UploadInfoActivity.class).getBooleanExtra("isFirst", false));
    }

    @Test
    public void shopPositionIsChangedThroughMarketAndCity() {
        MyShopActivity shop = open(MyShopActivity.class);
        menu(shop, R.id.action_show);
        ChangePositionActivity position = next(ChangePositionActivity.class);
        position.findViewById(R.id.rl_click).performClick();
        SelectTradeActvity market = next(SelectTradeActvity.class);
        tap(market, "华东");
        SelectCityActvity city = next(SelectCityActvity.class);
        tap(city, "杭州");
        started(MyShopActivity.class);
        ChangePositionActivity again = open(ChangePositionActivity.class);
        waitShown(again, "杭州 华东");
    }

    @Test
    public void categoryTabsListTheirTypesAndLeadToThePlacesProducts() {
        Place south = new Place();
        south.setMkPlaceId("1");
        south.setpMkPlaceId("0");
        south.setPlaceName("华南");
        TravelCategoryActivity categories = open(TravelCategoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TravelCategoryActivity.class).putExtra("place", south));
        waitShown(categories, "云南");
        tap(categories, "云南");
        Intent intent = started(ProduceActivity.class);
        assertEquals("12", intent.getStringExtra("mkTypeId"));
        ProduceActivity products = open(ProduceActivity.class, intent);
        waitShown(products, "深圳");
        waitShown(products, "云南专线-昆明大理丽江六日游");
    }
}
