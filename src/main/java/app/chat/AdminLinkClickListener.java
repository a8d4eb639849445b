/*
 * Opens the link inside an admin or admin-chat message when its row view is clicked. The link is
 * the text that follows the first "[http" up to the next "]". Any exception from the extraction or
 * the launch is discarded, and the click then does nothing.
 */
package app.chat;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import model.ChatMessage;

// 관리자 메세지 안의 링크를 여는 클릭 리스너
public final class AdminLinkClickListener implements View.OnClickListener {

    /**
     * 리소스를 클릭한 경우
     */
    @Override
    public final void onClick(View view) {

        if (message.role.equals("admin") || message.role.equals("adminchat")) {
            try {
                // Messages with no bracketed link are ignored, so the click listener can be
                // attached to every admin row.
                if (TextUtils.isEmpty(content) || !content.contains("[http")) {
                    return;
                }
                // The +1 skips the "[", and the closing bracket is searched for from the "[http"
                // position. For example, "ab[httpX]cd" yields "httpX". If no "]" follows, indexOf
                // gives -1 and substring throws, which the catch absorbs.
                String pastUrl = content.substring(content.indexOf("[http") + 1, content.indexOf("]", content.indexOf("[http")));
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(pastUrl));
                adapter.activity.startActivity(intent);
            } catch (Exception e) {
            }
        }
    }


    public AdminLinkClickListener(ChatAdapter chatAdapter, ChatMessage chatMessage, String str) {
        adapter = chatAdapter;
        message = chatMessage;
        content = str;
    }

    public final ChatAdapter adapter;
    public final ChatMessage message;

    public final String content;
}
