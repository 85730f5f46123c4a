/*
 * Reads the stored language choice from the account preferences through one shared instance.
 */
package unnamed;

/**
 * The app's language: 0 follows the device, 1 and 2 are Chinese, others English.
 */
public final class LanguageSettings {
    private static final LanguageSettings INSTANCE = new LanguageSettings();

    public static LanguageSettings getInstance() {
        return INSTANCE;
    }

    public int getLanguageType() {
        // An unset value gives 0, which follows the device.
        return AccountManager.prefs().getInt("language_type", 0);
    }
}
