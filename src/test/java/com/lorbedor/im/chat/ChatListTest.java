/*
 * Drives ChatListAdapter inside a Robolectric RecyclerView to check view types, bound row content,
 * voice waveform reuse, multi-select limits and the highlight flash. setUp wires every adapter
 * callback to add a string to events, so tests assert on callback order. show appends to the
 * shared messages list, notifies the adapter and idles the main looper, so rows are laid out
 * before row() looks up holders.
 */
package com.lorbedor.im.chat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.lorbedor.im.chat.adapter.ChatListAdapter;
import com.lorbedor.im.chat.view.audio.AudioPlayingView;
import com.lorbedor.im.chat.viewholder.BaseMessageHolder;
import com.lorbedor.imsdk.netty.model.MsgBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.ItemTypeHelper;

@RunWith(RobolectricTestRunner.class)
public class ChatListTest {
    /**
     * The adapter is built on this same list and show adds to it, so the test and the adapter see
     * one list.
     */
    private final List<MsgBean> messages = new ArrayList<>();
    /**
     * The download listener records its argument, quote clicks record "quote <id>", and count
     * changes record "<count> <hasTarget>".
     */
    private final List<String> events = new ArrayList<>();
    private ChatListAdapter adapter;
    private RecyclerView rv;

    /**
     * Content is "text " plus the id, so bound row text can be matched back to its message.
     */
    private static MsgBean msg(String id, int type, boolean mine) {
        MsgBean m = new MsgBean();
        m.sMsgId = id;
        m.messageType = type;
        m.isMeSend = mine;
        m.content = "text " + id;
        m.senderName = "Bob";
        return m;
    }

    @Before
    public void setUp() {
        Utils.init(RuntimeEnvironment.getApplication());
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        adapter = new ChatListAdapter(messages, "c1", true, activity);
        adapter.setDownloadListener(events::add);
        adapter.setQuoteClickListener(id -> events.add("quote " + id));
        adapter.setOnMultiSelectCountChangeListener((count, hasTarget) -> events.add(count + " " + hasTarget));
        adapter.setShowSenderName(true);
        rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(adapter);
        activity.setContentView(rv);
    }

    private void show(MsgBean... list) {
        messages.addAll(List.of(list));
        adapter.notifyDataSetChanged();
        settle();
    }

    private static void settle() {
        // Fifty milliseconds of looper time lets posted layout and bind work run; tests call this
        // after each change that rebinds rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private BaseMessageHolder row(int position) {
        // RecyclerView returns null for a position with no attached holder, so tests only inspect
        // rows that are laid out.
        return (BaseMessageHolder) rv.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void rowsShowContentDirectionQuotesAndDownloads() {
        MsgBean file = msg("m1", 1, false);
        file.fp = "f3";
        file.fromRealUid = "u2";
        file.sendStatus = 2;
        MsgBean own = msg("m2", 1, true);
        own.fp = "f4";
        own.sendStatus = 2;
        MsgBean quoting = msg("m3", 1, false);
        quoting.quoteID = "q1";
        quoting.quoteContent = "earlier";
        MsgBean nullQuote = msg("m4", 1, false);
        nullQuote.quoteID = "null";
        nullQuote.fp = "f5";
        nullQuote.sendStatus = 1;
        MsgBean shown = msg("m5", 100, false);
        shown.displayType = 5041;
        show(file, own, quoting, nullQuote, shown, msg("m6", 100, false));

        // An incoming and an outgoing text message map to encode(0, 1) and encode(1, 1), so the
        // first argument follows isMeSend and the second the message type.
        assertEquals(ItemTypeHelper.encode(0, 1), adapter.getItemViewType(0));
        assertEquals(ItemTypeHelper.encode(1, 1), adapter.getItemViewType(1));
        // A real quoteID gives base type 500. The string "null" as quoteID counts as no quote, so
        // m4 keeps type 1.
        assertEquals(500, ItemTypeHelper.getBaseType(adapter.getItemViewType(2)));
        assertEquals(1, ItemTypeHelper.getBaseType(adapter.getItemViewType(3)));
        // Type 100 with displayType 5041 gets base type 20, while the same type without it stays
        // 100.
        assertEquals(20, ItemTypeHelper.getBaseType(adapter.getItemViewType(4)));
        assertEquals(100, ItemTypeHelper.getBaseType(adapter.getItemViewType(5)));
        // getBaseType also recovers a negative base type from the encoded value.
        assertEquals(-1, ItemTypeHelper.getBaseType(ItemTypeHelper.encode(1, -1)));

        assertEquals("text m1", row(0).content.getText().toString());
        assertEquals(View.VISIBLE, row(0).senderName.getVisibility());
        assertEquals(View.GONE, row(0).quote.getVisibility());
        assertEquals(View.GONE, row(0).selectBox.getVisibility());
        row(2).quote.performClick();
        // Only m1 reported a download, as sMsgId, fromRealUid and fp joined by underscores
        // ("m1_u2_f3"). The own message m2 and m4 with sendStatus 1 added nothing, and the quote
        // click added "quote q1".
        assertEquals(List.of("m1_u2_f3", "quote q1"), events);
    }

    @Test
    public void voiceRowKeepsItsBarsAcrossRebinds() {
        MsgBean voice = msg("v1", 3, false);
        voice.voiceDuration = 15;
        show(voice);
        // A 15-second voice message gets 12 bars, matching the bucket table in
        // EnginesAndWaveformTest.
        List<AudioPlayingView.PlayingBar> bars = adapter.audioPlayingMap.get("v1");
        assertEquals(12, bars.size());
        assertEquals(View.VISIBLE, row(0).voice.getVisibility());
        adapter.notifyItemChanged(0);
        settle();
        // After a rebind the adapter hands back the same list object for the id, and the row shows
        // equal bars, so the waveform is not regenerated per bind.
        assertSame(bars, adapter.audioPlayingMap.get("v1"));
        assertEquals(bars, row(0).voice.bars);
    }

    @Test
    public void selectFromSkipsTypesAndStopsAtAHundred() {
        // Types that selectMessagesFrom passes over. One message of each fills positions 0 to 10
        // before 105 text messages.
        int[] skipped = {19, -1, 6, 8, 9, 20, 15, 16, 100, 21, 18};
        for (int type : skipped) {
            show(msg("s" + type, type, false));
        }
        for (int i = 0; i < 105; i++) {
            show(msg("t" + i, 1, false));
        }
        // Starting at 0, all eleven skipped types are passed over and t0 to t99 are taken. The run
        // stops at the cap of 100 with a toast.
        adapter.selectMessagesFrom(0);
        assertEquals(100, adapter.getSelectedMessages().size());
        assertEquals("t0", adapter.getSelectedMessages().get(0).getsMsgId());
        assertEquals("You can select up to 100 messages", ShadowToast.getTextOfLatestToast());
        // The count is reported as "0 false" first and then "100 false" once for the whole run.
        assertEquals(List.of("0 false", "100 false"), events);
        adapter.selectOnly(10);
        assertTrue(adapter.isInMultiSelect());
        assertEquals(List.of(messages.get(10)), adapter.getSelectedMessages());
        // selectOnly enters multi-select with exactly one message and reports hasTarget true.
        assertEquals("1 true", events.get(2));
        adapter.exitMultiSelect();
        adapter.clearSelection();
        assertFalse(adapter.isInMultiSelect());
        assertTrue(adapter.getSelectedMessages().isEmpty());
    }

    @Test
    public void rowCheckboxAsksTheAdapter() {
        // Type 18 is skipped by selectMessagesFrom, yet in multi-select its row checkbox is
        // visible and a click can check it.
        show(msg("a", 18, false), msg("b", 1, false));
        adapter.selectOnly(1);
        settle();
        CheckBox box = row(0).selectBox;
        assertEquals(View.VISIBLE, box.getVisibility());
        assertTrue(row(1).selectBox.isChecked());
        box.performClick();
        assertTrue(box.isChecked());
        assertEquals("2 true", events.get(events.size() - 1));

        // Adds straight to the list the adapter returns, so the adapter counts 100 selected with
        // no callbacks.
        for (int i = 0; i < 98; i++) {
            adapter.getSelectedMessages().add(msg("x" + i, 1, false));
        }
        // With 100 selected, clicking an already checked row removes it, taking the count from 100
        // to 99.
        box.performClick();
        assertFalse(box.isChecked());
        assertEquals(99, adapter.getSelectedMessages().size());
        adapter.getSelectedMessages().add(msg("y", 1, false));
        // Back at 100, clicking an unchecked row is refused: it stays unchecked, the count stays
        // 100 and the limit toast appears.
        box.performClick();
        assertFalse(box.isChecked());
        assertEquals(100, adapter.getSelectedMessages().size());
        assertEquals("You can select up to 100 messages", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void highlightFlashesTheLayerAndLeavesTheRowReadable() {
        show(msg("h1", 1, false), msg("h2", 1, true));
        // Frames follow the clock, one per 50 ms step, so the flash can be seen while it runs.
        ShadowChoreographer.setPaused(true);
        adapter.setHighlightPosition(0);
        adapter.notifyItemChanged(0);
        for (int step = 0; step < 50; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Step 8 is 9 × 50 = 450 ms in, mid-flash. The layer from getItemView is partly
            // visible, while itemView itself stays fully opaque, so the row text remains readable.
            if (step == 8) {
                assertTrue(row(0).getItemView().getAlpha() > 0);
                assertEquals(1f, row(0).itemView.getAlpha(), 0f);
            }
        }
        // getItemView is a view distinct from itemView. After 50 steps, 2.5 s, it is back to alpha
        // 0 and the row stays at 1.
        assertNotSame(row(0).itemView, row(0).getItemView());
        assertEquals(0f, row(0).getItemView().getAlpha(), 0f);
        assertEquals(1f, row(0).itemView.getAlpha(), 0f);
    }
}
