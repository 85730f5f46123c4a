/*
 * Wraps a plain Dialog in a fluent builder. Each Builder owns the one dialog made in its
 * constructor, sets cancelability and a CustomPopup as content, then shows it.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;

import com.lorbedor.base.view.custom.CustomPopup;

/**
 * Shows a CustomPopup in a dialog.
 */
public final class DialogBuilder {
    public static class Builder {
        private final Dialog dialog;

        public Builder(Context context) {
            dialog = new Dialog(context);
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public Builder setContent(CustomPopup popup) {
            dialog.setContentView(popup);
            // The popup is handed the same dialog it is placed in. Call this before show() so the
            // dialog opens with this content.
            popup.setDialog(dialog);
            return this;
        }

        public Dialog show() {
            dialog.show();
            return dialog;
        }
    }
}
