/*
 * Holds one ranking entry as the parser fills it. link() has to run after parsing, because the row
 * click reads peerId, index, confirm and content, and these are only copies of id, ind, imgConfirm
 * and profileMsg.
 */
package app.message;

/**
 * One user of the feed's real-time ranking strip (getRankingRealTimeList.php). The parser sets the
 * fields named after the reply keys, then link() fills the names the strip's row click reads.
 */
public final class ProfileInfo {
    public String id, profileImageUrl, nickname, age, sex, stateVideo, imgConfirm, profileMsg, ind, location;
    public int rank;
    public String peerId, index, confirm, content;

    public void link() {
        peerId = id;
        index = ind;
        confirm = imgConfirm;
        content = profileMsg;
    }
}
