/*
 * A mutable message row whose first ten fields come from the constructor and whose three drawing
 * fields are filled in later.
 */
package model;

/**
 * One chat message (ChatAdapter) or one notice row (NoticeAdapter). kind "send" is a message of
 * this user; showDate, grouping and nextMarker are set by ChatAdapter.loadMessages for drawing.
 */
public class ChatMessage {
    public String ind;
    /** The sender's role: "admin" / "adminchat" for notices, else the peer id. */
    public String role;
    public String type;
    public String kind;
    public String peerNickname;
    public String profileUrl;
    public String content;
    public String read;
    public String photoUrl;
    public String wtime;
    /**
     * Start as "" rather than null, so drawing code can compare them before loadMessages has set
     * them.
     */
    public String showDate = "";
    public String grouping = "";
    public String nextMarker = "";

    public ChatMessage(String ind, String role, String type, String kind, String peerNickname, String profileUrl,
                       String content, String read, String photoUrl, String wtime) {
        this.ind = ind;
        this.role = role;
        this.type = type;
        this.kind = kind;
        this.peerNickname = peerNickname;
        this.profileUrl = profileUrl;
        this.content = content;
        this.read = read;
        this.photoUrl = photoUrl;
        this.wtime = wtime;
    }
}
