/*
 * Runs the microphone permission flow. An existing grant answers at once, on the calling thread.
 * Otherwise the system dialog is launched through the top activity's result registry under a fixed
 * key, the answer goes to the Callback, and the launcher is unregistered when the answer arrives.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.lorbedor.im.chat.R;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Asks for the microphone (RECORD_AUDIO) from the top activity, unless it is granted already.
 */
public final class PermissionHelper {
    public abstract static class Callback {
        public abstract void onGranted(@NonNull List<String> grantedList);

        /**
         * Tells the user that recording needs the permission.
         */
        public void onDenied(@NonNull List<String> deniedList, @NonNull List<String> doNotAskAgainList) {
            // Both lists are ignored, so the same toast shows for a first refusal and a permanent
            // one.
            ToastUtil.show(R.string.permission_record_audio_denied);
        }
    }

    public static void request(Callback callback) {
        String permission = Manifest.permission.RECORD_AUDIO;
        List<String> list = Collections.singletonList(permission);
        if (ContextCompat.checkSelfPermission(Utils.getApp(), permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onGranted(list);
            return;
        }
        Activity top = ActivityUtils.getTopActivity();
        // With no ComponentActivity on top there is no registry to ask through, so this counts as
        // a refusal with nothing marked don't-ask-again. A null top activity also lands here.
        if (!(top instanceof ComponentActivity)) {
            callback.onDenied(list, Collections.emptyList());
            return;
        }
        // The result lambda needs the launcher returned by register(), so the launcher is passed
        // through this holder.
        AtomicReference<ActivityResultLauncher<String>> launcher = new AtomicReference<>();
        launcher.set(((ComponentActivity) top).getActivityResultRegistry().register("record_audio",
                new ActivityResultContracts.RequestPermission(), granted -> {
                    launcher.get().unregister();
                    if (granted) {
                        callback.onGranted(list);
                    } else {
                        // After a refusal, having no rationale to show means the system will not
                        // ask again, so the permission goes in the don't-ask-again list. Otherwise
                        // that list is empty.
                        callback.onDenied(list, ActivityCompat.shouldShowRequestPermissionRationale(top, permission)
                                ? Collections.emptyList() : list);
                    }
                }));
        launcher.get().launch(permission);
    }
}
