/*
 * Returns one random UUID per install, created on first use and kept in the package-named
 * preferences under "uuid".
 */
package helpers;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UuidGenerator {

    private static final String KEY = "uuid";

    private final Context context;

    public UuidGenerator(Context context) {
        this.context = context;
    }

    public String generate() {
        final SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // The class lock makes concurrent callers in the process wait, so two of them cannot each
        // create and store a different UUID.
        synchronized (UuidGenerator.class) {
            String uuid = preferences.getString(KEY, null);
            if (uuid == null) {
                uuid = UUID.randomUUID().toString();
                // commit writes synchronously, so the value is on disk before any other caller
                // reads it.
                preferences.edit().putString(KEY, uuid).commit();
            }
            return uuid;
        }
    }
}
