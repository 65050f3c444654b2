package util;

import android.content.Context;

/** The next batch of news to ask for, kept per news type. */
public class NewsUtils {
    private static final String PREFS = "cj_news";

    public static int getBatch(Context context, String type) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(type, 0);
    }

    public static void saveBatch(Context context, String type, int batch) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(type, batch).apply();
    }
}
