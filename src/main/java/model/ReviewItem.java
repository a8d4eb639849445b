/*
 * Fields default to 0 and null until filled.
 */
package model;

/** One review of a user (getReviewList.php reviewList[]), filled by UiCallbackRunnable 21 and shown by ProfileActivity. */
public class ReviewItem {
    public float stars;
    public String content;
    public String seconds;
    public String date;
}
