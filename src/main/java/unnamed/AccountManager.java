/*
 * Reads the signed-in account and two settings from the im_app SharedPreferences file on every
 * call and caches nothing, so each getter sees the latest stored values.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;
import com.lorbedor.base.http.api.GroupActiveConfigurationApi;
import com.lorbedor.base.http.model.LoginModel;

/**
 * The signed-in account, as the sign-in module (not in this module) stores it in the app's
 * SharedPreferences.
 */
public final class AccountManager {
    private static final AccountManager INSTANCE = new AccountManager();

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public static SharedPreferences prefs() {
        return Utils.getApp().getSharedPreferences("im_app", Context.MODE_PRIVATE);
    }

    public LoginModel getUserInfo() {
        // Builds a new LoginModel on each call; userUid and nickname are null when they are not
        // stored.
        return new LoginModel(prefs().getString("userUid", null), prefs().getString("nickname", null));
    }

    public LoginModel getLoginModel() {
        // Returns the same values as getUserInfo.
        return getUserInfo();
    }

    /**
     * The forward setting, "true" unless stored; "false" turns forwarding off.
     */
    public String getForwardSetting() {
        return prefs().getString("forward_setting", "true");
    }

    /**
     * The group activity levels stored as JSON, or null.
     */
    public GroupActiveConfigurationApi.Result getActiveConfig() {
        // Gson returns null for a null JSON string, so a missing key yields null rather than an
        // exception.
        return GsonHolder.getGson().fromJson(prefs().getString("active_config", null), GroupActiveConfigurationApi.Result.class);
    }
}
