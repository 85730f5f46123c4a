/*
 * Builds an explicit Intent by class name within this app's package without starting it; className
 * must be fully qualified.
 */
package unnamed;

import android.content.Intent;

import com.blankj.utilcode.util.Utils;

public final class ActivityRouter {
    /**
     * An Intent for the named activity class of this app.
     */
    public static Intent createIntent(String className) {
        return new Intent().setClassName(Utils.getApp(), className);
    }
}
