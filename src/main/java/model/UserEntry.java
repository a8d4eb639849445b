/*
 * A drawer favourite whose alias fields are copied in by link() after parsing.
 */
package model;

/**
 * One favourite ("jjim") in the drawer (getNotiAreaList.php jjim_list). The parser sets the fields
 * named after the reply keys, then link() fills the names the row and its click listener read.
 */
public final class UserEntry {
    public String id, nickname, profileImageUrl, score, sex, age, imgConfirm;
    public String peerId, profileImgUrl, imageUrl, dateText, description, photoState, confirm;

    public void link() {
        peerId = id;
        // One value feeds two names; dateText takes the score and description takes the age.
        profileImgUrl = imageUrl = profileImageUrl;
        dateText = score;
        description = age;
        photoState = confirm = imgConfirm;
    }
}
