/*
 * Hosts the sticker mall's two pages in a ViewPager against a local ImServer, then checks the rows
 * each page loads and the add flow on the packages page. start() seeds two stickers and three
 * packages, with p2 already added for u1. It then waits until both fragments exist and their lists
 * show 2 and 3 rows. Tests reach package rows through add() and read or edit the server state
 * directly, both to check requests and to provoke refusals.
 */
package com.lorbedor.im.chat;

import static com.lorbedor.im.chat.TestEnv.waitFor;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lorbedor.im.chat.adapter.AcStickersMallPageAdapter;
import com.lorbedor.im.chat.fragment.StickersMallFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import imserver.ImServer;

@RunWith(RobolectricTestRunner.class)
public class StickersMallTest {
    private ImServer server;
    private StickersMallFragment featured;
    private StickersMallFragment packages;

    @Before
    public void start() throws Exception {
        server = TestEnv.server("{\"stickers\":[{\"name\":\"Smile\",\"thumbUrl\":\"\"},{\"name\":\"Wave\",\"thumbUrl\":\"\"}],"
                + "\"packages\":[{\"id\":\"p1\",\"name\":\"Cats\",\"thumbUrl\":\"\"},{\"id\":\"p2\",\"name\":\"Dogs\",\"thumbUrl\":\"\"},"
                + "{\"id\":\"p3\",\"name\":\"Gone\",\"thumbUrl\":\"\"}],\"addedPackages\":{\"u1\":[\"p2\"]}}");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        // The pager needs an id because its page fragments are attached to it by container id.
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        pager.setAdapter(new AcStickersMallPageAdapter(activity.getSupportFragmentManager(), List.of("Featured", "Packages"), "c1"));
        // Both pages are created as the pager lays out. The code takes getFragments order to be
        // Featured, then Packages.
        waitFor(() -> activity.getSupportFragmentManager().getFragments().size() == 2);
        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        featured = (StickersMallFragment) pages.get(0);
        packages = (StickersMallFragment) pages.get(1);
        waitFor(() -> featured.binding.rv.getChildCount() == 2 && packages.binding.rv.getChildCount() == 3);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Only works for rows already laid out; all three package rows are, after start().
     */
    private Button add(int position) {
        return packages.binding.rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.bt_add);
    }

    @Test
    public void bothPagesShowTheServersRows() {
        // The Featured page has type 0 and the Packages page type 1. p2 starts added for u1, so
        // its button reads "Added" and is disabled.
        assertEquals(0, featured.type);
        assertEquals("Wave", ((TextView) featured.binding.rv.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        assertEquals(1, packages.type);
        assertEquals("Cats", ((TextView) packages.binding.rv.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Add", add(0).getText().toString());
        assertTrue(add(0).isEnabled());
        assertEquals("Added", add(1).getText().toString());
        assertFalse(add(1).isEnabled());
    }

    @Test
    public void addingGoesThroughItsStates() {
        add(0).performClick();
        // The item's state is 1 right after the click and becomes 2 once the server has put p1 in
        // u1's list.
        assertEquals(1, packages.packageAdapter.getItem(0).state);
        waitFor(() -> packages.packageAdapter.getItem(0).state == 2);
        assertTrue(server.state().getAsJsonObject("addedPackages").getAsJsonArray("u1").toString().contains("p1"));
        assertEquals("Added", add(0).getText().toString());

        // Removing p3 from the server after its row was shown makes adding it fail. The state
        // falls back to 0, a toast appears and the button is enabled again.
        server.state().getAsJsonArray("packages").remove(2);
        add(2).performClick();
        waitFor(() -> packages.packageAdapter.getItem(2).state == 0);
        assertEquals("sticker package not found", ShadowToast.getTextOfLatestToast());
        assertTrue(add(2).isEnabled());
    }
}
