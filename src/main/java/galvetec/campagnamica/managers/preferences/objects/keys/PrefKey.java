package galvetec.campagnamica.managers.preferences.objects.keys;

/**
 * Keys of the values kept in the app's SharedPreferences. getValue() is the name stored in the
 * file, so it must not change once data has been saved.
 */
public enum PrefKey {
    CREDENTIALS_KEY("credentials_key"),
    E_KEY("e_key");

    private final String value;

    PrefKey(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
