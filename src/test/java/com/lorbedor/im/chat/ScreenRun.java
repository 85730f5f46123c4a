/*
 * Keeps a stack of open activities, each paired with the intent that started it, so the steps can
 * follow the app from screen to screen. run() writes the signed-in user and server URL into the
 * im_app preferences, builds the extras and opens the first screen. For each step it then finds
 * the view by resource id and acts on it, opens any activity started for result, and pops finished
 * screens, handing their results down. settle() gives asynchronous work time to land between
 * steps, and print() dumps the visible text after each one.
 */
package com.lorbedor.im.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Starts one screen under Robolectric against a running IM server stand-in, as a user would, and
 * prints what it shows (see README): -Dscreen=class (or -Dfragment=class, hosted in a plain
 * AppCompatActivity with the extras as its arguments) -Dextras=k=v,k:int=v -Duser=uid:nickname
 * -Dserver=url -Dsteps="click:id;type:id=text".
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenRun {
    /**
     * screens and starts are pushed and popped together, so the top intent is always the one that
     * started the top activity, which receiveResult needs.
     */
    private final Deque<Activity> screens = new ArrayDeque<>();
    private final Deque<Intent> starts = new ArrayDeque<>();

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        // Splits at the first colon only, so the nickname may itself contain colons; by default u1
        // signs in as Alice.
        String[] user = System.getProperty("user", "u1:Alice").split(":", 2);
        app.getSharedPreferences("im_app", 0).edit().putString("userUid", user[0]).putString("nickname", user[1])
                .putString("server_url", System.getProperty("server", app.getString(R.string.server_url))).commit();
        Bundle extras = new Bundle();
        // Each comma-separated entry is key=value, and a key ending in ":int" is stored as an int.
        // For example, "count:int=3" puts int 3 under "count". The empty entry that an empty
        // property produces is skipped.
        for (String extra : System.getProperty("extras", "").split(",")) {
            if (extra.isEmpty()) {
                continue;
            }
            String[] pair = extra.split("=", 2);
            if (pair[0].endsWith(":int")) {
                extras.putInt(pair[0].replace(":int", ""), Integer.parseInt(pair[1]));
            } else {
                extras.putString(pair[0], pair[1]);
            }
        }
        // A fragment is added to the content area of a plain host activity. An empty intent is
        // pushed with the host to keep the two stacks paired.
        if (System.getProperty("fragment") != null) {
            AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            Fragment fragment = (Fragment) Class.forName(System.getProperty("fragment")).getConstructor().newInstance();
            fragment.setArguments(extras);
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            screens.push(host);
            starts.push(new Intent());
            settle();
        } else {
            open(new Intent().setClassName(app, System.getProperty("screen")).putExtras(extras));
        }
        print(screens.peek());
        for (String step : System.getProperty("steps", "").split(";")) {
            if (step.isEmpty()) {
                continue;
            }
            Activity top = screens.peek();
            String[] parts = step.split(":", 2);
            String[] target = parts[1].split("=", 2);
            // The id name is looked up in the app's own package. A showing dialog that contains
            // the id wins over the top activity.
            int id = app.getResources().getIdentifier(target[0], "id", app.getPackageName());
            Dialog dialog = ShadowDialog.getLatestDialog();
            View view = dialog != null && dialog.isShowing() && dialog.findViewById(id) != null ? dialog.findViewById(id) : top.findViewById(id);
            System.out.println("> " + step);
            if (parts[0].equals("type")) {
                ((TextView) view).setText(target[1]);
            } else {
                view.performClick();
            }
            settle();
            // Only started intents with an explicit component are opened; implicit ones such as a
            // content picker are ignored.
            ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null) {
                open(next.intent);
            }
            // Pops every finished screen above the bottom one and delivers its result code and
            // data to the screen below, together with its starting intent, so a chain of closing
            // screens unwinds in one step. The bottom screen is never popped; print marks it as
            // finished.
            while (screens.size() > 1 && screens.peek().isFinishing()) {
                Activity done = screens.pop();
                shadowOf(screens.peek()).receiveResult(starts.pop(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                settle();
            }
            print(screens.peek());
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        screens.push(Robolectric.buildActivity(type, intent).setup().get());
        starts.push(intent);
        settle();
    }

    /**
     * Thirty rounds of idling followed by a 50 ms sleep, about 1.5 s in all, give background
     * network answers time to post back to the main looper.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
        print(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("   dialog:");
            print(dialog.getWindow().getDecorView());
        }
        System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
    }

    /**
     * Walks the view tree depth first and skips invisible views together with their children. It
     * prints each TextView that has text, labelled by its resource entry name, or blank when the
     * view has no id.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
            System.out.println("   " + id + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
