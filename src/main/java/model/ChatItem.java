/*
 * An immutable row in which several public names point at the same value. This lets code written
 * against different field names share one object. Each alias is set once in the constructor, so
 * the names cannot drift apart later. A caller must pass the sixteen values in the constructor's
 * parameter order, because a swap would quietly fill the wrong fields.
 */
package model;

/**
 * One chat-room row of the room list (chatProc.php get_chat_room_v2). The parser passes the reply
 * fields in key order; the row adapter and the click listeners read them under their own names,
 * which the constructor fills from the same values.
 */
public final class ChatItem {
    public final String peerId, userId, nickname, sex, gender, age, location;
    public final String profileImgUrl, photoUrl, content, lastMessage, unreadCount, dateText, ulike;
    public final String adminUnreadCount, isFriend, verified, imgConfirm, confirm, photoVisible;
    public final String latitude, longitude, messageType, profileInfo;

    public ChatItem(String peerId, String peerNickname, String peerSex, String peerAge, String peerLocation,
            String peerProfileImageUrl, String content, String readCount, String before, String ulike,
            String adminNoread, String isFriend, String imgConfirm, String latitude, String longitude, String type) {
        // Chained assignment gives both names the same reference: peerId "u7" makes userId "u7"
        // too.
        this.peerId = this.userId = peerId;
        this.nickname = peerNickname;
        this.sex = this.gender = peerSex;
        // profileInfo holds the age value, not a separate profile text.
        this.age = this.profileInfo = peerAge;
        this.location = peerLocation;
        this.profileImgUrl = this.photoUrl = peerProfileImageUrl;
        this.content = this.lastMessage = content;
        this.unreadCount = readCount;
        this.dateText = before;
        this.ulike = ulike;
        this.adminUnreadCount = adminNoread;
        // a friend gets the mark beside the nickname
        this.isFriend = this.verified = isFriend;
        // Three names share the one imgConfirm value.
        this.imgConfirm = this.confirm = this.photoVisible = imgConfirm;
        this.latitude = latitude;
        this.longitude = longitude;
        this.messageType = type;
    }
}
