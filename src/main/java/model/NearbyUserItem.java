/*
 * A post row filled in two steps: the parser sets the reply-named fields, then link() copies them
 * into the alias fields.
 */
package model;

/**
 * One community-board post (communityBoardProc.php get_list_v2). The parser sets the fields named
 * after the reply keys, then link() fills the names the board row and the delete request read.
 */
public final class NearbyUserItem {
    public String ind, id, nickname, sex, age, location, content, photoUrl, before;
    public String profileImageUrl, proImgConfirm, latitude, longitude;
    public String index, userId, gender, comment, message, photoVisible, profileInfo;

    /**
     * Must run after parsing; before it the alias fields are null. It copies references once, so
     * later changes to ind or content are not reflected.
     */
    public void link() {
        index = ind;
        userId = id;
        gender = sex;
        comment = content;
        message = before;
        photoVisible = proImgConfirm;
        profileInfo = age;
    }
}
