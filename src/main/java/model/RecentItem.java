/*
 * A feed cell filled by the parser, with aliases set by link().
 */
package model;

/**
 * One feed grid cell (videoBoardProc.php get_list_new_tap1). The parser sets the fields named after
 * the reply keys, then link() fills the names the grid cell reads.
 */
public final class RecentItem {
    public String id, sex, nickname, age, ind, profileImageUrl, profileMsg, stateVideo, imgConfirm;
    public String gender, profileInfo, photoUrl, gifStatus, photoVisible;

    /**
     * Call after the fields are set; aliases stay null otherwise, and a later change to a source
     * field is not copied again.
     */
    public void link() {
        gender = sex;
        profileInfo = age;
        photoUrl = profileImageUrl;
        gifStatus = stateVideo;
        photoVisible = imgConfirm;
    }
}
