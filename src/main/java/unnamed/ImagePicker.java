/*
 * Launches the system content picker for images and, on return, copies the chosen file into the
 * cache directory before reporting it. The launcher is registered directly on the activity's
 * result registry under a fixed key and unregistered in its own callback. Each call therefore
 * makes and removes exactly one registration.
 */
package unnamed;

import android.app.Activity;
import android.net.Uri;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Opens the system's image picker and copies the picked image to a file in the app's cache.
 */
public final class ImagePicker {
    public interface OnPickListener {
        void onSuccessOne(File file);

        void onSuccessMore(List<File> files);

        void onCancelSelect();
    }

    public static void pickImage(Activity activity, OnPickListener listener) {
        // Throws ClassCastException for an activity that is not a ComponentActivity.
        ComponentActivity host = (ComponentActivity) activity;
        // The callback needs the launcher that register() returns, so the launcher is passed
        // through this holder.
        AtomicReference<ActivityResultLauncher<String>> launcher = new AtomicReference<>();
        launcher.set(host.getActivityResultRegistry().register("image_picker",
                new ActivityResultContracts.GetContent(), uri -> {
                    // Registrations made straight on the registry are not removed with the
                    // lifecycle, so the callback must remove its own.
                    launcher.get().unregister();
                    File file = uri == null ? null : copy(host, uri);
                    if (file == null) {
                        // A dismissed picker and a failed copy both end up here.
                        listener.onCancelSelect();
                    } else {
                        listener.onSuccessOne(file);
                    }
                }));
        launcher.get().launch("image/*");
    }

    private static File copy(Activity activity, Uri uri) {
        File file = new File(activity.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}
