/*
 * A received video request filled by the parser, with aliases set by link().
 */
package model;

/**
 * One received video request in the drawer (getNotiAreaList.php video_req_list). The parser sets
 * the fields named after the reply keys, then link() fills the names the row and its click
 * listener read.
 */
public final class VideoRequestItem {
    public String id, nickname, profileImageUrl, wtime, allowVideo, stateVideo, imgConfirm;
    public String peerId, imageUrl, message, readFlag, state, photoState, confirm;

    /**
     * Runs after parsing; aliases are one-time copies of the reply fields' references.
     */
    public void link() {
        peerId = id;
        imageUrl = profileImageUrl;
        message = wtime;
        // "n": the peer refuses video requests; state "1": the peer is busy
        readFlag = allowVideo;
        state = stateVideo;
        photoState = confirm = imgConfirm;
    }
}
