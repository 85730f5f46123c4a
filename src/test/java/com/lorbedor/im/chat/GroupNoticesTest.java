/*
 * Exercises the group notice list, editor and detail screens against a local ImServer holding 30
 * notices for g1 and none for g2. list and detail start a screen from an Intent carrying chatId
 * and groupRole, and wait until its data has loaded. edit takes the editor the given screen
 * started, types text, saves and waits for the loading dialog to close. notice looks a notice up
 * in the server's live state and returns null once it is deleted, which tests use to confirm edits
 * and deletes reached the server.
 */
package com.lorbedor.im.chat;

import static com.lorbedor.im.chat.TestEnv.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorbedor.im.chat.activity.GroupNoticeActivity;
import com.lorbedor.im.chat.activity.GroupNoticeDetailActivity;
import com.lorbedor.im.chat.activity.GroupNoticeListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import imserver.ImServer;

@RunWith(RobolectricTestRunner.class)
public class GroupNoticesTest {
    private ImServer server;

    @Before
    public void start() throws Exception {
        StringBuilder notices = new StringBuilder();
        // Notice i has id "n" + i, content "notice " + i and a creation time i minutes later; only
        // n0 is pinned (topStatus 1).
        for (int i = 0; i < 30; i++) {
            notices.append(i == 0 ? "" : ",").append("{\"noticeId\":\"n").append(i).append("\",\"groupId\":\"g1\",\"noticeContent\":\"notice ")
                    .append(i).append("\",\"noticeCreateNickName\":\"Alice\",\"userHeader\":\"\",\"createTime\":")
                    .append(1700000000000L + i * 60000L).append(",\"topStatus\":").append(i == 0 ? 1 : 0).append('}');
        }
        // u1's member nickname in g1 is "Al", which becomes the author name of newly published
        // notices.
        server = TestEnv.server("{\"users\":[{\"userUid\":\"u1\",\"nickname\":\"Alice\",\"avatar\":\"\"}],\"groups\":["
                + "{\"groupId\":\"g1\",\"groupName\":\"Team\",\"members\":{\"u1\":\"Al\"}},{\"groupId\":\"g2\",\"groupName\":\"B\",\"members\":{}}],"
                + "\"notices\":[" + notices + "]}");
    }

    @After
    public void stop() {
        server.stop();
    }

    private JsonObject notice(String id) {
        for (int i = 0; i < server.state().getAsJsonArray("notices").size(); i++) {
            JsonObject n = server.state().getAsJsonArray("notices").get(i).getAsJsonObject();
            if (n.get("noticeId").getAsString().equals(id)) {
                return n;
            }
        }
        return null;
    }

    private static Intent intent(Class<?> screen, String chatId, int role) {
        // Screens read chatId and groupRole from these extras. In these tests role 1 shows the
        // editing controls and role 0 hides them.
        return new Intent().setClassName("com.lorbedor.im.chat", screen.getName()).putExtra("chatId", chatId).putExtra("groupRole", role);
    }

    private GroupNoticeListActivity list(String chatId, int role) {
        GroupNoticeListActivity a = Robolectric.buildActivity(GroupNoticeListActivity.class, intent(GroupNoticeListActivity.class, chatId, role)).setup().get();
        // Waits until the refresh spinner stops and at least one row exists, so the first page is
        // in.
        waitFor(() -> !a.mBinding.srl.isRefreshing() && a.mBinding.rv.getChildCount() > 0);
        return a;
    }

    private GroupNoticeDetailActivity detail(String noticeId, int role) {
        GroupNoticeDetailActivity a = Robolectric.buildActivity(GroupNoticeDetailActivity.class,
                intent(GroupNoticeDetailActivity.class, "g1", role).putExtra("noticeId", noticeId)).setup().get();
        waitFor(() -> a.notice != null);
        return a;
    }

    private static View row(GroupNoticeListActivity a, int position, int id) {
        return a.mBinding.rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static void swipe(View row) {
        long t = SystemClock.uptimeMillis();
        // A down at x 300 then a move to x 100 on the same y is a leftward drag that opens the
        // row's swipe actions.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 10, 0));
    }

    /** Saves the editor that the activity opened last, with this text. */
    private static GroupNoticeActivity edit(Activity from, String text) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        GroupNoticeActivity editor = Robolectric.buildActivity(GroupNoticeActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        editor.mBinding.etContent.setText(text);
        // The right subtitle is the save action.
        editor.mTvRightSubTitle.performClick();
        waitFor(() -> !editor.mLoadingDialog.isShowing());
        return editor;
    }

    @Test
    public void listPagesRefreshesAndShowsEmpty() {
        GroupNoticeListActivity a = list("g1", 1);
        // The first page holds 25 of the 30 notices, with notice 0 on top.
        assertEquals(25, a.adapter.getData().size());
        assertEquals("notice 0", a.adapter.getData().get(0).getNoticeContent());
        assertEquals(View.VISIBLE, a.rightButton.getVisibility());
        // Scrolling to the end loads page two, the remaining 5.
        a.mBinding.rv.scrollBy(0, 100000);
        waitFor(() -> a.adapter.getData().size() == 30);
        // A second pass to the end adds nothing: the size stays 30 and pageNumber 2.
        a.mBinding.rv.scrollBy(0, -500);
        a.mBinding.rv.scrollBy(0, 100000);
        waitFor(() -> true);
        assertEquals(2, a.pageNumber);
        assertEquals(30, a.adapter.getData().size());
        // Refresh goes back to the first page of 25.
        a.mBinding.srl.autoRefresh();
        waitFor(() -> a.adapter.getData().size() == 25);
        swipe(row(a, 0, R.id.swipe_layout));
        assertEquals(View.VISIBLE, row(a, 0, R.id.bt_delete).getVisibility());

        GroupNoticeListActivity empty = list("g2", 1);
        // g2 has no notices, so the list shows a single empty-state row with this text.
        assertEquals("No group notices yet", ((TextView) empty.mBinding.rv.getChildAt(0).findViewById(R.id.no_data_tv)).getText().toString());

        GroupNoticeListActivity member = list("g1", 0);
        assertEquals(View.GONE, member.rightButton.getVisibility());
        swipe(row(member, 0, R.id.swipe_layout));
        // Members get no publish button and no modify button among the swipe actions.
        assertEquals(View.GONE, row(member, 0, R.id.bt_modify).getVisibility());
    }

    @Test
    public void publishFromTheList() {
        GroupNoticeListActivity a = list("g1", 1);
        a.rightButton.performClick();
        GroupNoticeActivity editor = edit(a, "hello all");
        assertTrue(editor.isFinishing());
        // A new notice has an empty noticeId in the editor. The server appends it at index 30 with
        // the member name "Al" as author.
        assertEquals("", editor.noticeId);
        JsonObject published = server.state().getAsJsonArray("notices").get(30).getAsJsonObject();
        assertEquals("hello all", published.get("noticeContent").getAsString());
        assertEquals("Al", published.get("noticeCreateNickName").getAsString());
        waitFor(() -> a.adapter.getData().stream().anyMatch(n -> "hello all".equals(n.getNoticeContent())));
    }

    @Test
    public void modifyFromRowAndDetail() {
        GroupNoticeListActivity a = list("g1", 1);
        row(a, 0, R.id.bt_modify).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        // Uses peek rather than get so that edit() below can take the same Intent again.
        GroupNoticeActivity editor = Robolectric.buildActivity(GroupNoticeActivity.class, shadowOf(a).peekNextStartedActivity()).setup().get();
        assertEquals("notice 0", editor.mBinding.etContent.getText().toString());
        // The editor is prefilled with the notice's text and its pinned state.
        assertTrue(editor.mBinding.cbTop.isChecked());
        assertTrue(edit(a, "changed").isFinishing());
        assertEquals("changed", notice("n0").get("noticeContent").getAsString());
        // Saving an edit keeps the notice pinned.
        assertEquals(1, notice("n0").get("topStatus").getAsInt());

        GroupNoticeDetailActivity d = detail("n5", 1);
        d.mBinding.btModify.performClick();
        // Whitespace-only text is refused with a toast and the editor stays open. After the text
        // is fixed, a second save closes it.
        GroupNoticeActivity refused = edit(d, " ");
        assertEquals("the notice is empty", ShadowToast.getTextOfLatestToast());
        assertFalse(refused.isFinishing());
        refused.mBinding.etContent.setText("fixed");
        refused.mTvRightSubTitle.performClick();
        waitFor(refused::isFinishing);
        assertEquals("fixed", notice("n5").get("noticeContent").getAsString());
    }

    @Test
    public void deleteFromRowAndDetail() {
        GroupNoticeListActivity a = list("g1", 1);
        String id = a.adapter.getData().get(1).getNoticeId();
        row(a, 1, R.id.bt_delete).performClick();
        waitFor(() -> notice(id) == null);
        // A row delete removes the notice first on the server and then from the adapter.
        waitFor(() -> a.adapter.getData().stream().noneMatch(n -> n.getNoticeId().equals(id)));

        GroupNoticeDetailActivity d = detail("n3", 1);
        d.mBinding.btDelete.performClick();
        waitFor(d::isFinishing);
        assertNull(notice("n3"));

        // The notice is removed on the server only, so tapping its stale row shows the deleted
        // toast and opens no detail.
        server.state().getAsJsonArray("notices").remove(notice(a.adapter.getData().get(2).getNoticeId()));
        row(a, 2, R.id.area).performClick();
        waitFor(() -> "This notice has been deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void detailShowsNoticeReadOnlyForMembers() {
        GroupNoticeDetailActivity d = detail("n0", 0);
        assertEquals("Alice", d.mBinding.tvName.getText().toString());
        assertEquals("notice 0", d.mBinding.tvContent.getText().toString());
        // The time is createTime of n0 formatted as yyyy/MM/dd HH:mm:ss in the default time zone.
        assertEquals(new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(1700000000000L), d.mBinding.tvTime.getText().toString());
        assertEquals(View.VISIBLE, d.mBinding.tvTop.getVisibility());
        // Members see modify and delete as INVISIBLE. The pinned tag shows for n0 and is gone for
        // the unpinned n1.
        assertEquals(View.INVISIBLE, d.mBinding.btModify.getVisibility());
        assertEquals(View.INVISIBLE, d.mBinding.btDelete.getVisibility());
        assertEquals(View.GONE, detail("n1", 1).mBinding.tvTop.getVisibility());
    }
}
