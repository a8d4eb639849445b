/*
 * A plain mutable row of the friends or block list; every field starts as null until the parser
 * sets it.
 */
package model;

/** One row of the friends or block list (friendProc.php get_list friendList[]), filled by ServerResponseTask 15. */
public class BlockedUserItem {
    public String index;
    public String peerId;
    public String nickname;
    public String age;
    public String sex;
    public String location;
    public String content;
    public String profileImageUrl;
    public String latitude;
    public String longitude;
    public String gifStatus;
    public String confirm;
}
