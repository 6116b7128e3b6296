/*
 * Stores the chosen row and the typed count in the query_limit preferences and turns them into SQL
 * text. appendLimit adds a limit clause for a count, and buildCondition adds a time window.
 */
package query;

import android.content.Context;
import android.content.SharedPreferences;

import util.AppHolder;

/**
 * The limit of the recent and most-played lists, chosen in PlaylistLimitDialog: rows 0 to 6 keep
 * the items of the last 1, 7, 30, 90, 180 or 365 days or all of them; row 7 keeps a typed count.
 */
public abstract class QueryHelper {
    /**
     * Day counts for rows 0 to 6, where 0 in the last slot means no window; any index past the
     * array uses the count.
     */
    private static final int[] LIMIT_DAYS = {1, 7, 30, 90, 180, 365, 0};

    private static SharedPreferences preferences() {
        return AppHolder.getInstance().getContext().getSharedPreferences("query_limit", Context.MODE_PRIVATE);
    }

    public static void setLimit(int index, int count) {
        preferences().edit().putInt("limit_index", index).putInt("limit_count", count).apply();
    }

    public static int getLimitIndex() {
        // The defaults are row 4 (180 days) and a count of -1.
        return preferences().getInt("limit_index", 4);
    }

    public static int getLimitCount() {
        return preferences().getInt("limit_count", -1);
    }

    /**
     * The count that the list is cut to, or -1 when a time window applies.
     */
    public static int getLimit() {
        return getLimitIndex() < LIMIT_DAYS.length ? -1 : getLimitCount();
    }

    public static String appendLimit(String sql) {
        int limit = getLimit();
        // Only a positive count is appended: row 7 with count 50 gives sql + " limit 50", while a
        // count of 0 or -1 leaves sql unchanged.
        return limit > 0 ? sql + " limit " + limit : sql;
    }

    /**
     * The prefix followed by the window's start time, or the fallback when no window applies.
     */
    public static String buildCondition(String prefix, String fallback) {
        int index = getLimitIndex();
        if (index < LIMIT_DAYS.length && LIMIT_DAYS[index] > 0) {
            // The long constant keeps the product out of int range, since 365 days is
            // 31,536,000,000 ms; row 1 subtracts 604,800,000 ms.
            return prefix + (System.currentTimeMillis() - LIMIT_DAYS[index] * 86400000L) + " ";
        }
        return fallback;
    }
}
