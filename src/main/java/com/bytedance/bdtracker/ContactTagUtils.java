package com.bytedance.bdtracker;

import android.icu.text.Transliterator;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Sort keys and index letters of contact names: Chinese names sort by their pinyin.
 */
public class ContactTagUtils {
    /**
     * Created on the first call on Android 10 and later, then reused by every call after it.
     */
    private static Transliterator toLatin;

    /**
     * The name in upper-case Latin letters; Chinese characters become pinyin where the system
     * can transliterate (Android 10 and later), otherwise the name is kept as it is.
     */
    public static String toSortKey(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (toLatin == null) {
                // Han-Latin gives pinyin with tone marks and Latin-ASCII then strips the marks, so
                // Chinese names start with a plain A-Z letter for toSortTag.
                toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            }
            name = toLatin.transliterate(name);
        }
        // Locale.ROOT keeps the result the same whatever the device language is; a Turkish locale
        // would otherwise upper-case "i" to a dotted capital.
        return name.toUpperCase(Locale.ROOT);
    }

    /**
     * The index letter of a sort key: its first letter A-Z, or "#" for anything else.
     */
    public static String toSortTag(String sortKey) {
        if (!TextUtils.isEmpty(sortKey)) {
            char first = sortKey.charAt(0);
            // Only ASCII capitals count, so digits, symbols and characters left untransliterated
            // all go under "#".
            if (first >= 'A' && first <= 'Z') {
                return String.valueOf(first);
            }
        }
        return "#";
    }
}
