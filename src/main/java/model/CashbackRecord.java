/*
 * Mutable string fields, all null until the parser sets them.
 */
package model;

/** One cashback request (refundProc.php get_list data[]), filled by ServerResponseTask 3 and shown by RecordListAdapter type 0. */
public class CashbackRecord {
    public String bankAccount;
    public String point;
    public String refundPoint;
    public String eventTime;
    public String refundTime;
    public String status;
}
