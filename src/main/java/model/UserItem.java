/*
 * An immutable ranking row that exposes each value under several names, all assigned in one
 * constructor call. The thirteen parameters must come in the order of the reply keys, because
 * every one is a String and a swap compiles without complaint. Since all fields are final and set
 * once, the aliases cannot get out of step after construction.
 */
package model;

/**
 * One ranking row (videoBoardProc.php get_ranking_list). The constructor takes the reply fields in
 * key order and fills the names the ranking row and its click listener read.
 */
public final class UserItem {
    public final String ind, index, id, peerId, userId, nickname, sex, gender, age, location;
    public final String profileMsg, content, profileImageUrl, photoUrl, ulike, imgConfirm, photoVisible, extra;
    public final String stateVideo, gifStatus, available, point, level, prevRank, previousRank;

    public UserItem(String ind, String id, String nickname, String sex, String age, String location,
            String profileMsg, String profileImageUrl, String ulike, String imgConfirm, String stateVideo,
            String point, String prevRank) {
        // Example: ind "15" sets both ind and index to "15"; id fills three names at once.
        this.ind = this.index = ind;
        this.id = this.peerId = this.userId = id;
        this.nickname = nickname;
        this.sex = this.gender = sex;
        this.age = age;
        this.location = location;
        this.profileMsg = this.content = profileMsg;
        this.profileImageUrl = this.photoUrl = profileImageUrl;
        this.ulike = ulike;
        this.imgConfirm = this.photoVisible = this.extra = imgConfirm;
        // "1" means busy in a call
        this.stateVideo = this.gifStatus = this.available = stateVideo;
        // level is not computed; it is the same string as point.
        this.point = this.level = point;
        // "0" means new in the ranking
        this.prevRank = this.previousRank = prevRank;
    }
}
