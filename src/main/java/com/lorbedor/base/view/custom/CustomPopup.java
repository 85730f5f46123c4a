/*
 * Inflates the popup layout into itself, fills in the title and message, and wires both buttons to
 * close the Dialog passed to setDialog. The caller must place this view in a Dialog and call
 * setDialog, otherwise the buttons close nothing. The confirm listener is optional.
 */
package com.lorbedor.base.view.custom;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorbedor.im.chat.R;

/**
 * A confirmation: title, message, cancel and confirm. Confirm runs the listener, then both close
 * the dialog that shows it.
 */
public class CustomPopup extends FrameLayout {
    public interface OnConfirmClickListener {
        void onConfirmClick();
    }

    private OnConfirmClickListener listener;
    private Dialog dialog;

    public CustomPopup(Context context, String title, String message) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_custom_popup, this);
        TextView titleView = findViewById(R.id.tv_title);
        titleView.setText(title);
        // A null or empty title hides the title view instead of leaving blank space.
        titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        ((TextView) findViewById(R.id.tv_message)).setText(message);
        findViewById(R.id.bt_cancel).setOnClickListener(v -> dismiss());
        // The listener runs before dismiss, so it still sees the dialog open.
        findViewById(R.id.bt_confirm).setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirmClick();
            }
            dismiss();
        });
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.listener = listener;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    private void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
