/*
 * Runs GroupApplyListFragment against a local ImServer holding four join applications, and a local
 * database with group names, role labels and conversation rows. It checks the received (0), sent
 * (1) and per-group batch (2) lists, agree and refuse flows, profile links and unread clearing.
 * host adds the fragment to a fresh activity and returns once data and rows exist. status reads an
 * application's beStatus from the server's live state by index, and confirm always clicks
 * bt_confirm on the latest dialog.
 */
package com.lorbedor.im.chat;

import static com.lorbedor.im.chat.TestEnv.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorbedor.im.chat.api.GroupApplyVerifyApi;
import com.lorbedor.im.chat.fragment.GroupApplyListFragment;
import com.lorbedor.imsdk.contact.activity.ContactDetailActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import imserver.ImServer;
import unnamed.LocalDb;

@RunWith(RobolectricTestRunner.class)
public class GroupApplicationsTest {
    private ImServer server;

    /**
     * Every application names Carol (u3) in its beInvite fields, starts at beStatus 1 and carries
     * the given roleId.
     */
    private static String apply(String id, String group, String uid, String name, int role) {
        return "{\"memreqUuid\":\"" + id + "\",\"groupId\":\"" + group + "\",\"groupName\":\"Server " + group + "\",\"userUid\":\"" + uid
                + "\",\"userNickName\":\"" + name + "\",\"beInviteUserId\":\"u3\",\"beInviteNickname\":\"Carol\",\"beDesc\":\"hi\",\"beStatus\":1,\"roleId\":" + role + "}";
    }

    @Before
    public void start() throws Exception {
        // u1 administers g1 and g2. a4 is in g9 and sent by u1, so it only appears in the sent
        // list.
        server = TestEnv.server("{\"users\":[{\"userUid\":\"u2\",\"nickname\":\"Bob\",\"avatar\":\"\"}],\"groups\":[{\"groupId\":\"g1\",\"admins\":[\"u1\"]},"
                + "{\"groupId\":\"g2\",\"admins\":[\"u1\"]}],\"applies\":[" + apply("a1", "g1", "u2", "Bob", 7) + "," + apply("a2", "g1", "u4", "Dan", 8)
                + "," + apply("a3", "g2", "u2", "Bob", 0) + "," + apply("a4", "g9", "u1", "Alice", 0) + "]}");
        // The local name for g1 replaces the server's "Server g1" in the row, while g2 keeps its
        // server name.
        LocalDb.get().execSQL("INSERT INTO contact_group VALUES ('u1', 'g1', 'Local Team')");
        // Role 7 has showRoleName 1, so its English name shows. Role 8 has 0, so its label is
        // hidden.
        LocalDb.get().execSQL("INSERT INTO role_config VALUES (7, 1, '经理', 'Manager'), (8, 0, '秘书', 'Secretary')");
        LocalDb.get().execSQL("INSERT INTO conversation VALUES ('u1', 'apply', 5, 3), ('u1', 'u2', 1, 2)");
        LocalDb.get().execSQL("INSERT INTO message VALUES ('m1', 'apply', 1)");
    }

    @After
    public void stop() {
        server.stop();
    }

    private static GroupApplyListFragment host(String groupId, int type) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        GroupApplyListFragment fragment = GroupApplyListFragment.newInstance(groupId, type);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Returns only after the first page has arrived and rows exist, so row() lookups do not
        // meet null holders.
        waitFor(() -> fragment.adapter.getData().size() > 0 && fragment.binding.rv.getChildCount() > 0);
        return fragment;
    }

    private static View row(GroupApplyListFragment f, int position, int id) {
        return f.binding.rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private int status(int index) {
        // Reads the server's live state, so it reflects verify calls as they land.
        return server.state().getAsJsonArray("applies").get(index).getAsJsonObject().get("beStatus").getAsInt();
    }

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
    }

    @Test
    public void receivedSentAndBatchLists() throws Exception {
        GroupApplyListFragment received = host(null, 0);
        // The received list holds a1 to a3, the applications for groups u1 administers.
        assertEquals(3, received.adapter.getData().size());
        assertEquals("Group: Local Team", ((TextView) row(received, 0, R.id.group_name_tv)).getText().toString());
        assertEquals("Server g2", received.adapter.getData().get(2).getGroupName());
        assertEquals("Manager", ((TextView) row(received, 0, R.id.tv_role_name)).getText().toString());
        assertNotEquals(View.VISIBLE, row(received, 1, R.id.tv_role_name).getVisibility());
        // The title joins beInviteNickname and userNickName.
        assertEquals("Carol invited Bob to join", ((TextView) row(received, 0, R.id.apply_tv)).getText().toString());
        // The batch action bar shows for received applications and stays hidden for sent ones.
        assertEquals(View.VISIBLE, received.binding.bottomLl.getVisibility());

        GroupApplyListFragment sent = host(null, 1);
        assertEquals("a4", sent.adapter.getData().get(0).getMemreqUuid());
        assertEquals(View.GONE, sent.binding.bottomLl.getVisibility());

        // Batch mode for g1 lists only its two applications, with checkboxes instead of per-row
        // agree and refuse buttons and without the group name.
        GroupApplyListFragment batch = host("g1", 2);
        assertEquals(2, batch.adapter.getData().size());
        assertEquals(View.VISIBLE, row(batch, 0, R.id.checkBox).getVisibility());
        assertEquals(View.GONE, row(batch, 0, R.id.agree_or_refuse_group).getVisibility());
        assertEquals(View.GONE, row(batch, 0, R.id.group_name_tv).getVisibility());

        // While this server answers a bare code 200, a refresh must still finish and stop the
        // spinner.
        HttpServer noData = TestEnv.answering("{\"code\":200}");
        received.binding.refreshLayout.autoRefresh();
        waitFor(() -> !received.binding.refreshLayout.isRefreshing());
        noData.stop(0);
    }

    @Test
    public void agreeOneThenRefuseTheSelection() {
        GroupApplyListFragment f = host(null, 0);
        // Agree only opens a confirmation; the server status stays 1 until it is confirmed.
        row(f, 0, R.id.agree_btn).performClick();
        assertEquals(1, status(0));
        confirm();
        waitFor(() -> ((TextView) row(f, 0, R.id.status_tv)).getText().toString().equals("Agreed"));
        // Confirming sets status 4 on the server and "Agreed" on the row, and closes the dialog.
        assertEquals(4, status(0));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        GroupApplyListFragment batch = host(null, 2);
        Dialog before = ShadowDialog.getLatestDialog();
        // With nothing selected, agree shows a toast and opens no dialog.
        batch.binding.agreeBtn.performClick();
        assertEquals("Select at least one application", ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowDialog.getLatestDialog());
        // Select-all takes two applications. The status checks after refusing show these are a2
        // and a3, while the already agreed a1 is left out.
        batch.binding.checkboxLl.performClick();
        assertEquals(2, batch.adapter.getSelectedItems().size());
        batch.binding.refuseBtn.performClick();
        confirm();
        // Refusing sets status 3 on the server. The list items then update and the selection is
        // emptied.
        waitFor(() -> status(1) == 3 && status(2) == 3);
        assertEquals(4, status(0));
        waitFor(() -> batch.adapter.getData().get(1).getBeStatus() == 3);
        assertTrue(batch.adapter.getSelectedItems().isEmpty());

        // updateVerifiedItems ignores a result whose id is not in the list. A result without
        // beStatus leaves the item's status, 4 for a1, unchanged.
        GroupApplyVerifyApi.Result gone = new GroupApplyVerifyApi.Result();
        gone.setMemreqUuid("gone");
        gone.setResult(true);
        gone.setBeStatus("4");
        GroupApplyVerifyApi.Result noStatus = new GroupApplyVerifyApi.Result();
        noStatus.setMemreqUuid("a1");
        noStatus.setResult(true);
        f.updateVerifiedItems(java.util.List.of(gone, noStatus));
        assertEquals(4, f.adapter.getData().get(0).getBeStatus());
    }

    @Test
    public void namesAndAvatarOpenTheProfile() {
        GroupApplyListFragment f = host(null, 0);
        TextView title = (TextView) row(f, 0, R.id.apply_tv);
        // The first clickable span opens the inviter, u3. The second opens the applicant's
        // ContactDetailActivity.
        ClickableSpan[] spans = ((Spanned) title.getText()).getSpans(0, title.length(), ClickableSpan.class);
        spans[0].onClick(title);
        assertEquals("u3", shadowOf(f.getActivity()).getNextStartedActivity().getStringExtra("userId"));
        spans[1].onClick(title);
        Intent profile = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), profile.getComponent().getClassName());
        ContactDetailActivity detail = Robolectric.buildActivity(ContactDetailActivity.class, profile).setup().get();
        // The profile screen loads Bob's nickname from the server's users list.
        waitFor(() -> "Bob".equals(detail.mBinding.tvNickname.getText().toString()));
        row(f, 0, R.id.avatar).performClick();
        assertEquals("u3", shadowOf(f.getActivity()).getNextStartedActivity().getStringExtra("userId"));
    }

    @Test
    public void openingClearsTheApplicationsUnreadCount() {
        host(null, 0);
        // Ordered by dialogType, the row inserted with 1 keeps unread 2. The apply row, inserted
        // with 5 and 3, drops to 0 once the received list opens.
        try (Cursor c = LocalDb.get().rawQuery("SELECT dialogType, unreadCount FROM conversation ORDER BY dialogType", null)) {
            c.moveToNext();
            assertEquals(2, c.getInt(1));
            c.moveToNext();
            assertEquals(0, c.getInt(1));
        }
    }
}
