package com.tallavan.travel.inquiry;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.tallavan.travel.R;
import com.tallavan.travel.base.TitleActivity;
import com.tallavan.travel.ui.ChatActivity;
import com.tallavan.travel.ui.DistributorActivity;
import com.tallavan.travel.ui.DistributorDetailActivity;
import com.tallavan.travel.ui.MomentsMyActivity;
import com.tallavan.travel.ui.PhotoActivity;
import com.tallavan.travel.ui.TagActivity;
import com.tallavan.travel.ui.TagAddActivity;
import com.tallavan.travel.widget.TagGroup;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Job J12 (profile and tags): an agency's profile, adding it as a friend, and the remark name and tags a user gives a friend. */
public class ProfileTest extends InquiryTest {

    void menu(TitleActivity screen, int item) {
        waitFor("the menu", () -> screen.toolbar.getMenu().findItem(item) != null);
        screen.toolbar.getMenu().performIdentifierAction(item, 0);
    }

    @Test
    public void profileShowsTheAgencyAndAddsItAsAFriend() throws Exception {
        signedIn();
        agency("102", "1");
        inquiry("102", "2", "60,敦煌,6", HOUR);
        inquiry("102", "2", "70,大理,7", HOUR);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity partners = fromPostMenu(priceTab(), 4, DistributorActivity.class);
        tap(root(partners), "旅行社102");
        DistributorDetailActivity profile = open(DistributorDetailActivity.class, started(DistributorDetailActivity.class));
        waitFind(root(profile), "2次");
        assertShows(root(profile), "公司102");
        assertShows(root(profile), "组团");
        profile.findViewById(R.id.iv_distributor_head).performClick();
        started(PhotoActivity.class);
        profile.findViewById(R.id.view_card).performClick();
        assertEquals("d102", started(MomentsMyActivity.class).getStringExtra("distributorId"));
        profile.findViewById(R.id.btn_chat).performClick();
        started(ChatActivity.class);
        menu(profile, R.id.action_add_friend);
        toast("添加好友成功");
        waitFor("the add-friend item to go", () -> profile.toolbar.getMenu().findItem(R.id.action_add_friend) == null);
        assertEquals(1, servers.backend.store.table("relations").size());
    }

    @Test
    public void ownProfileOffersEditingInsteadOfChat() throws Exception {
        signedIn();
        DistributorDetailActivity profile = open(DistributorDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DistributorDetailActivity.class).putExtra("toUserId", "101"));
        waitFind(root(profile), "旅行社201");
        assertFalse(profile.findViewById(R.id.btn_chat).isShown());
        assertShows(root(profile), profile.getString(R.string.hint_distributor_detail));
        menu(profile, R.id.action_editor);
    }

    TagActivity tags(DistributorDetailActivity profile) {
        waitFind(root(profile), "旅行社102");
        profile.findViewById(R.id.view_tag_click).performClick();
        return open(TagActivity.class, started(TagActivity.class));
    }

    @Test
    public void remarkNameAndTagsOfAFriend() throws Exception {
        signedIn();
        agency("102", "0");
        friend("101", "102");
        servers.backend.store.table("tags").add(GSON.fromJson("{userId:'101',relationId:'',tagContent:'老客户'}", com.google.gson.JsonObject.class));
        DistributorDetailActivity profile = open(DistributorDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DistributorDetailActivity.class).putExtra("toUserId", "102"));
        TagActivity tag = tags(profile);
        waitFor("the tags", () -> tag.findViewById(R.id.tv_tag_prompt).isShown());
        tag.findViewById(R.id.view_tag_container).performClick();
        Intent toAdd = started(TagAddActivity.class);
        TagAddActivity add = open(TagAddActivity.class, toAdd);
        tap(add.findViewById(R.id.tag_all_group), "老客户");
        TagGroup chosen = (TagGroup) add.findViewById(R.id.tag_add_group);
        EditText input = (EditText) chosen.getChildAt(chosen.getChildCount() - 1);
        input.setText("靠谱");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        menu(add, R.id.action_save);
        waitFor("the tags to be saved", add::isFinishing);
        shadowOf(tag).receiveResult(toAdd, Activity.RESULT_OK, delivered(shadowOf(add).getResultIntent()));
        waitFind(tag.findViewById(R.id.tag_group), "靠谱");
        assertShows(tag.findViewById(R.id.tag_group), "老客户");
        ((EditText) tag.findViewById(R.id.et_tag_name)).setText("老王");
        ((EditText) tag.findViewById(R.id.et_tag_detail)).setText("桂林地接");
        menu(tag, R.id.action_save);
        waitFor("the remark to be saved", tag::isFinishing);
        assertEquals("老王", servers.backend.store.table("relations").get(0).get("aliance").getAsString());

        DistributorDetailActivity again = open(DistributorDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DistributorDetailActivity.class).putExtra("toUserId", "102"));
        waitFind(root(again), "老王");
        assertShows(root(again), "桂林地接");
        TagActivity reopened = tags(again);
        waitFind(reopened.findViewById(R.id.tag_group), "靠谱");
    }

    @Test
    public void noTagChosenSendsNothingAndARemovedFriendIsRefused() throws Exception {
        signedIn();
        agency("102", "0");
        friend("101", "102");
        TagActivity tag = tags(open(DistributorDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DistributorDetailActivity.class).putExtra("toUserId", "102")));
        waitFor("the tags", () -> tag.findViewById(R.id.tv_tag_prompt).isShown());
        tag.findViewById(R.id.view_tag_container).performClick();
        TagAddActivity add = open(TagAddActivity.class, started(TagAddActivity.class));
        menu(add, R.id.action_save);
        servers.backend.store.table("relations").clear();
        ((EditText) tag.findViewById(R.id.et_tag_name)).setText("老王");
        menu(tag, R.id.action_save);
        toast("好友不存在");
        assertFalse(tag.isFinishing());
        assertFalse(add.isFinishing());
        assertEquals(0, servers.backend.store.table("tags").size());
    }
}
