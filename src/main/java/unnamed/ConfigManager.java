/*
 * Reads the chat history limit from the account preferences through one shared instance.
 */
package unnamed;

/**
 * The app's chat settings.
 */
public final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public int getHistoryLimit() {
        // Gives 0 when the value was never stored.
        return AccountManager.prefs().getInt("history_limit", 0);
    }
}
