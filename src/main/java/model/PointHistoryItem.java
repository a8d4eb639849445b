/*
 * Mutable string fields, null until filled.
 */
package model;

/** One point history row (pointProc.php get_history data[]), filled by UiCallbackRunnable 17 and shown by MixedListAdapter. */
public class PointHistoryItem {
    public String type;
    public String direction;
    public String point;
    public String date;
    public String detail;
}
