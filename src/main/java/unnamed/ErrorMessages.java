/*
 * Maps a server error code to a string resource through one shared instance.
 */
package unnamed;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

/**
 * Turns a server code into the app's string business_code_<code>, else keeps the server's message.
 */
public final class ErrorMessages {
    private static final ErrorMessages INSTANCE = new ErrorMessages();

    public static ErrorMessages getInstance() {
        return INSTANCE;
    }

    public String getMessage(int code, String message) {
        Context app = Utils.getApp();
        // The name is looked up at run time: code 1001 looks for business_code_1001, and
        // getIdentifier returns 0 when no such string exists.
        int id = app.getResources().getIdentifier("business_code_" + code, "string", app.getPackageName());
        return id != 0 ? app.getString(id) : message;
    }
}
