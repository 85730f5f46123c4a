/*
 * Renders the chat module's RecyclerView adapters inside a plain AppCompatActivity and checks the
 * text, visibility and background drawable each row gets from its data, plus the click paths some
 * rows offer. show() attaches an adapter to a new RecyclerView set as the activity's content and
 * idles the main looper so the rows are bound. view(), text() and background() then read one child
 * view of a bound row. No server is involved; every test builds its items in memory.
 */
package com.lorbedor.im.chat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.lorbedor.base.http.api.GroupActiveConfigurationApi;
import com.lorbedor.im.chat.adapter.*;
import com.lorbedor.imsdk.contact.bean.FirstNode;
import com.lorbedor.imsdk.contact.bean.SecondNode;
import com.lorbedor.imsdk.contact.model.ContactEntity;
import com.lorbedor.imsdk.http.api.ChatLinkGetListApi;
import com.lorbedor.imsdk.netty.model.GroupMember;
import com.lorbedor.imsdk.netty.model.call.CallMemberDTO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListAdaptersTest {
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        // Gives the blankj utilities the application before any adapter code runs.
        Utils.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Each call replaces the activity's content, so earlier RecyclerViews are detached. Idling
     * lets layout run so that holders for on-screen positions exist.
     */
    private RecyclerView show(RecyclerView.Adapter<?> adapter) {
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(adapter);
        activity.setContentView(rv);
        shadowOf(Looper.getMainLooper()).idle();
        return rv;
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so this throws
     * for an off-screen position; every position used here fits on screen.
     */
    private static View view(RecyclerView rv, int position, int id) {
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String text(RecyclerView rv, int position, int id) {
        return ((TextView) view(rv, position, id)).getText().toString();
    }

    /**
     * Robolectric's drawable shadow reports the resource the background was created from, so tests
     * compare R.drawable ids rather than pixels.
     */
    private static int background(RecyclerView rv, int position, int id) {
        return shadowOf(view(rv, position, id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void adminCancelAsksThenRemoves() {
        List<String> removed = new ArrayList<>();
        // The third argument receives the uid of an admin only after removal is confirmed in the
        // dialog.
        AdminAdapter adapter = new AdminAdapter(activity, R.layout.item_group_admin, removed::add);
        for (String uid : new String[]{"u1", "u2"}) {
            GroupMember m = new GroupMember();
            m.userUid = uid;
            m.realShowName = "Name " + uid;
            adapter.addData(m);
        }
        RecyclerView rv = show(adapter);
        assertEquals("Name u2", text(rv, 1, R.id.item_contact_name));
        // The cancel icon opens a dialog naming the member. bt_cancel leaves both rows in place,
        // while bt_confirm passes "u2" to the callback, drops the row and closes the dialog.
        view(rv, 1, R.id.item_contact_cancel).performClick();
        assertEquals("Remove Name u2 as an admin?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_cancel).performClick();
        assertEquals(2, adapter.getData().size());
        view(rv, 1, R.id.item_contact_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
        assertEquals(List.of("u2"), removed);
        assertEquals(1, adapter.getData().size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static ContactEntity contact(String name, String role) {
        ContactEntity c = new ContactEntity();
        c.nickName = name;
        // roleName gets a fixed non-English value only when an English role is given. An empty
        // role leaves both fields empty, and the role view is then not shown.
        c.roleName = role.isEmpty() ? "" : "经理";
        c.roleNameEn = role;
        return c;
    }

    @Test
    public void selectedUsersShortNamesAndRoleNames() {
        List<ContactEntity> contacts = List.of(contact("abcdefg", "Manager"), contact("abcde", ""));
        RecyclerView rv = show(new ChatHisSelectUserHeadAdapter(new ArrayList<>(contacts)));
        // "abcdefg" (7 characters) is cut to its first four plus "...", while "abcde" (5) is shown
        // whole.
        assertEquals("abcd...", text(rv, 0, R.id.tv_name));
        assertEquals("abcde", text(rv, 1, R.id.tv_name));
        assertEquals("Manager", text(rv, 0, R.id.tv_role_name));
        assertNotEquals(View.VISIBLE, view(rv, 1, R.id.tv_role_name).getVisibility());
        // Setting language_type to 1 in the im_app preferences makes a newly bound adapter show
        // roleName instead of roleNameEn.
        RuntimeEnvironment.getApplication().getSharedPreferences("im_app", 0).edit().putInt("language_type", 1).commit();
        assertEquals("经理", text(show(new ChatHisSelectUserHeadAdapter(new ArrayList<>(contacts))), 0, R.id.tv_role_name));
    }

    @Test
    public void chatLinksAndTheirManagerRows() {
        ChatLinkGetListApi.ChatLinkDTO link = new ChatLinkGetListApi.ChatLinkDTO();
        link.tagName = "Docs";
        // Items built from 1 and 2 are the fixed "Chat history" and "Group notice" entries. The
        // item built from the DTO shows its tagName.
        List<ChatLinkRvAdapter.ChatLinkItem> items = List.of(new ChatLinkRvAdapter.ChatLinkItem(1),
                new ChatLinkRvAdapter.ChatLinkItem(2), new ChatLinkRvAdapter.ChatLinkItem(link));
        RecyclerView bar = show(new ChatLinkRvAdapter(new ArrayList<>(items)));
        assertEquals("Chat history", text(bar, 0, R.id.tv_name));
        assertEquals("Group notice", text(bar, 1, R.id.tv_name));
        assertEquals("Docs", text(bar, 2, R.id.tv_name));
        assertEquals(R.drawable.bg_chat_link_item_blue, background(bar, 0, R.id.area));
        assertEquals(R.drawable.selector_round_corner_4_white, background(bar, 2, R.id.area));

        // In the manager list the fixed entries get a disabled delete icon and no edit button. The
        // link gets the normal delete icon and a visible edit button, but no sort button.
        RecyclerView manager = show(new ChatLinksSettingPopRvAdapter(new ArrayList<>(items)));
        assertEquals(R.drawable.icon_chat_link_delete_disabled, background(manager, 1, R.id.iv_delete));
        assertEquals(R.drawable.icon_chat_link_delete, background(manager, 2, R.id.iv_delete));
        assertEquals(View.GONE, view(manager, 0, R.id.bt_edit).getVisibility());
        assertEquals(View.VISIBLE, view(manager, 2, R.id.bt_edit).getVisibility());
        assertEquals(View.GONE, view(manager, 2, R.id.bt_sort).getVisibility());
    }

    @Test
    public void forwardPickerSelectsAContactUnderEveryGroup() {
        // a1 and a2 share uid "a" under different groups, and c is disabled.
        SecondNode a1 = new SecondNode("a", "Ann", ""), b = new SecondNode("b", "Ben", "");
        SecondNode a2 = new SecondNode("a", "Ann", ""), c = new SecondNode("c", "Cid", "");
        c.enabled = false;
        List<Object> events = new ArrayList<>();
        ForwardNodeAdapter adapter = new ForwardNodeAdapter(false);
        adapter.setListener(new ForwardNodeAdapter.ForwardNodeListener() {
            public void onFirstNodeClick(FirstNode node) {
                events.add(node.groupName);
            }

            public void onSecondNodeClick(BaseNode node) {
                events.add(node);
            }

            public void onSelectionChanged(List<SecondNode> all) {
                events.add(new ArrayList<>(all));
            }
        });
        adapter.setList(List.of(new FirstNode("G1", List.of(a1, b)), new FirstNode("G2", List.of(a2, c))));
        RecyclerView rv = show(adapter);
        // Selecting a1 also selects a2, which has the same uid, while the selection of disabled c
        // is refused. c is then marked selected and listed as disabled, so it should draw the
        // disabled checkbox.
        adapter.setPeerSelected(a1, true);
        adapter.setPeerSelected(c, true);
        assertTrue(a2.isSelected());
        assertFalse(c.isSelected());
        c.setSelected(true);
        adapter.setDisabledNodes(List.of(c));
        adapter.refreshData();
        shadowOf(Looper.getMainLooper()).idle();
        // The first event is a selection change whose list equals [a1].
        assertEquals(List.of(a1), events.get(0));
        // With both groups expanded the rows are G1(0), a1(1), b(2), G2(3), a2(4), c(5). So these
        // clicks report the header "G1" and then a2.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        rv.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertEquals(List.of(List.of(a1), "G1", a2), events);
        assertEquals(R.drawable.ic_checkbox_checked, background(rv, 4, R.id.iv_check));
        assertEquals(R.drawable.ic_checkbox_disable, background(rv, 5, R.id.iv_check));
    }

    @Test
    public void levelsCallMembersAndTranslations() {
        // A level row shows the level name and minScore as text, so 100 is shown as "100".
        GroupActiveConfigurationApi.Result.LevelsDTO level = new GroupActiveConfigurationApi.Result.LevelsDTO();
        level.level = "Lv1";
        level.minScore = 100;
        RecyclerView levels = show(new GroupActiveConfigAdapter(new ArrayList<>(List.of(level))));
        assertEquals("Lv1", text(levels, 0, R.id.tv_level_name));
        assertEquals("100", text(levels, 0, R.id.tv_level_integral));

        GroupChatCallPanelAdapter call = new GroupChatCallPanelAdapter(R.layout.item_group_call_member);
        call.setList(List.of(new CallMemberDTO(), new CallMemberDTO()));
        // Two empty members still bind rows that have an avatar view.
        assertNotNull(view(show(call), 1, R.id.item_message_text_avatar));

        GroupNoticeTranslateAdapter translations = new GroupNoticeTranslateAdapter();
        // Each pair is {translateFinished, errorCode}: one unfinished item, then finished items
        // with code 0, 500 and 40422.
        int[][] states = {{0, 0}, {1, 0}, {1, 500}, {1, 40422}};
        for (int[] s : states) {
            GroupNoticeTranslateAdapter.TranslateItem item = new GroupNoticeTranslateAdapter.TranslateItem();
            item.content = "Hello";
            item.translateFinished = s[0] == 1;
            item.errorCode = s[1];
            translations.addData(item);
        }
        RecyclerView rv = show(translations);
        // An unfinished row shows the translating text and no edit icon.
        assertEquals("Translating…", text(rv, 0, R.id.tv_content));
        assertNotEquals(View.VISIBLE, view(rv, 0, R.id.img_edit).getVisibility());
        assertEquals("Hello", text(rv, 1, R.id.tv_content));
        // Entries are for rows 1 to 3, hence i - 1. Code 0 gets the grey colour and no refresh
        // icon. Code 500 gets colorPrimary and a visible refresh icon. Code 40422 gets
        // colorPrimary but no refresh icon.
        int[] colours = {R.color.color_666666_cccccc, R.color.colorPrimary, R.color.colorPrimary};
        int[] refresh = {View.GONE, View.VISIBLE, View.GONE};
        for (int i = 1; i < 4; i++) {
            assertEquals(activity.getColor(colours[i - 1]), ((TextView) view(rv, i, R.id.tv_content)).getCurrentTextColor());
            assertEquals(refresh[i - 1], view(rv, i, R.id.img_refresh).getVisibility());
        }
    }
}
