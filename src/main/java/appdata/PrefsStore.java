package appdata;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Int values in one shared preferences file. Mode "read" only reads; mode "edit" also writes, and
 * each write is applied at once.
 */
public class PrefsStore {
    private final SharedPreferences prefs;
    private final SharedPreferences.Editor editor;

    public PrefsStore(Context context, String file, String mode) {
        this.prefs = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        this.editor = "edit".equals(mode) ? prefs.edit() : null;
    }

    /**
     * The stored value, or 0 when unset.
     */
    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        if (editor == null) {
            throw new IllegalStateException("PrefsStore opened in read mode");
        }
        editor.putInt(key, value).apply();
    }
}
