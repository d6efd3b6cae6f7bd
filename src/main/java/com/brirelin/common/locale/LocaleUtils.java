/*
 * Resolves localized texts from a map keyed by locale codes, and reads the device's primary
 * locale. localize tries the full locale code, then the language, then the alias codes from
 * RES_MAPPING, and otherwise returns the caller's fallback; getSystemLocale supplies a locale to
 * pass in.
 */
package com.brirelin.common.locale;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class LocaleUtils {

    // Language -> other codes whose texts serve it (old and new ISO codes, Norwegian variants).
    public static final Map<String, Set<String>> RES_MAPPING;

    static {
        final Map<String, Set<String>> map = new HashMap<>();
        map.put("he", Collections.singleton("iw"));
        map.put("iw", Collections.singleton("he"));
        map.put("id", Collections.singleton("in"));
        map.put("in", Collections.singleton("id"));
        map.put("yi", Collections.singleton("ji"));
        map.put("ji", Collections.singleton("yi"));
        map.put("nb", Collections.singleton("no"));
        map.put("no", Collections.singleton("nb"));
        RES_MAPPING = Collections.unmodifiableMap(map);
    }

    public static Locale getSystemLocale(Context context, boolean withCountry) {
        final Configuration configuration = context.getResources().getConfiguration();
        // API 24 and later keep a locale list whose first entry is the primary one; older versions
        // expose only the single configuration.locale field.
        final Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? configuration.getLocales().get(0) : configuration.locale;
        if (locale == null) {
            // The JVM default is returned as it is, with its country, whatever withCountry says.
            return Locale.getDefault();
        }
        // Dropping the country keeps only the language: pt_BR becomes pt, with no country or
        // variant.
        return withCountry ? locale : new Locale(locale.getLanguage());
    }

    public static String localize(Locale locale, Map<String, String> texts, String fallback) {
        if (texts == null || locale == null) {
            return fallback;
        }
        // Most specific key first: for pt_BR the keys tried are "pt_BR", then "pt", then any
        // aliases of "pt"; for nb_NO the last step tries "no".
        String text = texts.get(locale.toString());
        if (text == null) {
            text = texts.get(locale.getLanguage());
        }
        final Set<String> aliases = RES_MAPPING.get(locale.getLanguage());
        if (text == null && aliases != null) {
            for (String alias : aliases) {
                text = texts.get(alias);
                if (text != null) {
                    break;
                }
            }
        }
        return text != null ? text : fallback;
    }
}
