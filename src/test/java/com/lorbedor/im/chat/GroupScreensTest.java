/*
 * Drives the group info and group nickname screens under Robolectric against a local ImServer
 * seeded with two groups, then checks both what the screens show and what the server's state holds
 * afterwards. Each test gets a fresh server from start(), which stop() shuts down. info() and
 * nick() launch the activities, and waitFor pumps the main looper until the server's answers land.
 * The rename test links the two screens by hand: the intent GroupInfoActivity starts is passed to
 * nick(), and the nickname screen's result goes back through receiveResult, as the framework would
 * deliver it.
 */
package com.lorbedor.im.chat;

import static com.lorbedor.im.chat.TestEnv.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.gson.JsonObject;
import com.lorbedor.im.chat.activity.GroupInfoActivity;
import com.lorbedor.im.chat.activity.GroupNickActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import imserver.ImServer;

@RunWith(RobolectricTestRunner.class)
public class GroupScreensTest {
    private ImServer server;

    @Before
    public void start() throws Exception {
        // The tests depend on this seed. g1 has a name and one member, u1. g2 has an empty name
        // and no members, so u1 is not in it. No group g9 exists, so asking for it is refused.
        server = TestEnv.server("{\"groups\":[{\"groupId\":\"g1\",\"groupName\":\"Team\",\"groupAvatar\":\"\",\"members\":{\"u1\":\"Al\"}},"
                + "{\"groupId\":\"g2\",\"groupName\":\"\",\"groupAvatar\":\"\",\"members\":{}}]}");
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Reads from the server's current state, so a check sees what earlier requests wrote; index 0
     * is g1.
     */
    private JsonObject group(int index) {
        return server.state().getAsJsonArray("groups").get(index).getAsJsonObject();
    }

    /**
     * The component is set on the intent itself, so the activity gets an intent naming its own
     * class, like one the app would start.
     */
    private GroupInfoActivity info(String chatId, String name) {
        Intent intent = new Intent().putExtra("chatId", chatId).putExtra("groupName", name);
        return Robolectric.buildActivity(GroupInfoActivity.class, intent.setClassName("com.lorbedor.im.chat",
                GroupInfoActivity.class.getName())).setup().get();
    }

    /**
     * Uses the intent as given, so the caller must set its component; in the rename test it is the
     * intent GroupInfoActivity started.
     */
    private GroupNickActivity nick(Intent intent) {
        return Robolectric.buildActivity(GroupNickActivity.class, intent).setup().get();
    }

    @Test
    public void infoShowsExtrasThenServerValues() {
        // The title is fixed text. The "Old" extra is only shown until the server's answer
        // replaces it with "Team".
        GroupInfoActivity activity = info("g1", "Old");
        assertEquals("Group info", activity.mTvTitle.getText().toString());
        waitFor(() -> "Team".equals(activity.mBinding.groupName.getText().toString()));
        assertFalse(activity.mLoadingDialog.isShowing());

        // g2's name on the server is empty, so the screen keeps showing the "Shown" extra.
        GroupInfoActivity empty = info("g2", "Shown");
        waitFor(() -> !empty.mLoadingDialog.isShowing());
        assertEquals("Shown", empty.mBinding.groupName.getText().toString());

        // g9 is not in the seed, so the server refuses and the screen reports the refusal as a
        // toast.
        GroupInfoActivity refused = info("g9", "Gone");
        waitFor(() -> !refused.mLoadingDialog.isShowing());
        assertEquals("group not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void renameThroughBothScreens() {
        GroupInfoActivity activity = info("g1", "Team");
        waitFor(() -> !activity.mLoadingDialog.isShowing());
        activity.mBinding.groupInfoNameLayout.performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GroupNickActivity.class.getName(), started.intent.getComponent().getClassName());

        GroupNickActivity screen = nick(started.intent);
        // The save button stays hidden while the input matches the current name. Typing "Team"
        // keeps it hidden, and "Crew" shows it.
        assertEquals(View.GONE, screen.mTvRightSubTitle.getVisibility());
        screen.mBinding.nicknameInput.setText("Team");
        assertEquals(View.GONE, screen.mTvRightSubTitle.getVisibility());
        screen.mBinding.nicknameInput.setText("Crew");
        assertEquals(View.VISIBLE, screen.mTvRightSubTitle.getVisibility());
        screen.mTvRightSubTitle.performClick();
        // Saving is asynchronous; the screen finishing is the sign that the server accepted the
        // new name.
        waitFor(screen::isFinishing);
        assertEquals("Crew", group(0).get("groupName").getAsString());

        // The nickname screen's result is delivered by hand. GroupInfoActivity then shows "Crew"
        // and remembers the change, which is why its own finish reports RESULT_OK.
        shadowOf(activity).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals("Crew", activity.mBinding.groupName.getText().toString());
        activity.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // A screen opened and closed with no edit reports RESULT_CANCELED.
        GroupInfoActivity unchanged = info("g1", "Crew");
        unchanged.finish();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unchanged).getResultCode());
    }

    @Test
    public void pickedAvatarIsUploadedAndSaved() throws Exception {
        GroupInfoActivity activity = info("g1", "Team");
        waitFor(() -> !activity.mLoadingDialog.isShowing());
        // Tapping the avatar row starts a content picker. The result fed back points at a
        // three-byte temp file.
        activity.mBinding.groupInfoAvatarLayout.performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        File image = File.createTempFile("face", ".png");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // A successful upload shows on the server as a groupAvatar value containing "/files/".
        waitFor(() -> group(0).get("groupAvatar").getAsString().contains("/files/"));
        waitFor(() -> !activity.mLoadingDialog.isShowing());
        assertTrue(activity.changed);

        // A path that does not exist makes the upload fail, and the screen shows the
        // business_code_99999 string as a toast.
        activity.uploadAvatar(new File(image.getPath() + ".missing"));
        waitFor(() -> !activity.mLoadingDialog.isShowing());
        assertEquals(activity.getString(R.string.business_code_99999), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myNicknameInGroup() {
        // The "content" extra carries the current nickname "Al", so the counter starts at 2/30 and
        // save is already visible.
        Intent intent = new Intent().putExtra("chatId", "g1").putExtra("content", "Al")
                .setClassName("com.lorbedor.im.chat", GroupNickActivity.class.getName());
        GroupNickActivity screen = nick(intent);
        assertEquals("2/30", screen.mBinding.noticeCount.getText().toString());
        assertEquals(View.VISIBLE, screen.mTvRightSubTitle.getVisibility());
        // The input drops the apostrophe, so "Al'ex" becomes "Alex" and the counter reads 4/30.
        screen.mBinding.nicknameInput.setText("Al'ex");
        assertEquals("Alex", screen.mBinding.nicknameInput.getText().toString());
        assertEquals("4/30", screen.mBinding.noticeCount.getText().toString());
        screen.mTvRightSubTitle.performClick();
        waitFor(screen::isFinishing);
        assertEquals("Alex", group(0).getAsJsonObject("members").get("u1").getAsString());

        // Saving an empty nickname ends with u1's entry set to "Alice", the nickname TestEnv signs
        // in with.
        GroupNickActivity empty = nick(intent);
        empty.mBinding.nicknameInput.setText("");
        empty.mTvRightSubTitle.performClick();
        waitFor(empty::isFinishing);
        assertEquals("Alice", group(0).getAsJsonObject("members").get("u1").getAsString());

        // u1 is not a member of g2, so the save is refused with a toast. The screen stays open and
        // keeps the typed "Zed".
        GroupNickActivity refused = nick(new Intent(intent).putExtra("chatId", "g2"));
        refused.mBinding.nicknameInput.setText("Zed");
        refused.mTvRightSubTitle.performClick();
        waitFor(() -> !refused.mLoadingDialog.isShowing());
        assertEquals("not a member of this group", ShadowToast.getTextOfLatestToast());
        assertFalse(refused.isFinishing());
        assertEquals("Zed", refused.mBinding.nicknameInput.getText().toString());
    }
}
