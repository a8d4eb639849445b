/*
 * Handles a tap on a notice or event row built by NoticeAdapter, which creates one listener per
 * row with that row's message and a kind. Kind 0 is a notice, and any other value is treated as an
 * event. On click, a notice opens the bracketed web link found in its text. An event either opens
 * its content as a link with query parameters appended, or shows a toast, depending on its type.
 * Every intent and toast goes through the adapter's activity, so that field must be set before any
 * click.
 */
package app.chat;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.welnerel.eve.MyApplication;
import com.welnerel.eve.base.AppUtils;

import model.ChatMessage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class ItemClickListener implements View.OnClickListener {

    public final NoticeAdapter adapter;
    public final ChatMessage item;
    /**
     * 0 selects the notice branch; any other value falls to the event branch.
     */
    public final int kind;

    public ItemClickListener(NoticeAdapter adapter, ChatMessage item, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0: { // notice: opens the "[http...]" link in the text
                final ChatMessage item = this.item;
                    try {
                        if (!TextUtils.isEmpty(item.content) && item.content.contains("[http")) {
                            // The link runs from just after the opening bracket of "[http" to the
                            // first "]" after it: for "ab[httpZ]c" this is substring(3, 8), which
                            // gives "httpZ". If no "]" follows, indexOf gives -1 and substring
                            // throws. The empty catch below then drops the click silently, as it
                            // does for any failure to start the activity.
                            String url = item.content.substring(item.content.indexOf("[http") + 1, item.content.indexOf("]", item.content.indexOf("[http")));

                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(url));
                            adapter.activity.startActivity(intent);
                        }
                    } catch (Exception e) {
                    }
                break;
            }
            default: { // event
                final ChatMessage item = this.item;
                // Type "1" is the open case, matching the label getView shows for the same value.
                if (item.type.equals("1")) {
                    if (!TextUtils.isEmpty(item.content) && item.content.contains("http")) {
                        String url;
                        try {
                            // The content is the base, and three parameters are joined onto it:
                            // the context-dependent id (URL-encoded as UTF-8), the application id
                            // (not encoded), and the current time in milliseconds.
                            url = item.content + "?id=" + URLEncoder.encode(AppUtils.orEmpty(MyApplication.getAppIdForContext(adapter.activity)), "UTF-8") +
                                    "&appid=" + AppUtils.orEmpty(MyApplication.getAppId()) +
                                    "&smtp=" + System.currentTimeMillis();
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(url));
                            adapter.activity.startActivity(intent);
                        } catch (UnsupportedEncodingException e) {
                            // UTF-8 is a charset every Java runtime must support, so this branch
                            // is not expected to run.
                            e.printStackTrace();
                        }
                    }
                } else if (item.type.equals("2")) {
                    // Type "2" is the closed case; every other type gets the second toast, the
                    // not-yet-ready case.
                    Toast.makeText(adapter.activity, "이벤트 종료되었습니다.", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(adapter.activity, "이벤트 준비중입니다.", Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }
}
