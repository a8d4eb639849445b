package com.welnerel.eve.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.welnerel.eve.R;
import com.welnerel.eve.main.ChatRoomDetailActivity;

import model.ChatMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.Backend;

/** Issue 6: the chat room's jobs against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest extends ChatTestBase {

    static String last(ChatRoomDetailActivity room) {
        return room.chatAdapter.messages.get(room.chatAdapter.messages.size() - 1).content;
    }

    @Test
    public void openRoomShowsHeaderAndNewestPageThenOlderOnScroll() throws Exception {
        Backend.User me = loggedIn("devA", "민수", "m", 1000);
        Backend.User jieun = backend.addUser(backend.appId + "devB", "지은", "f", "25", 0);
        for (int i = 1; i <= 25; i++) as(jieun, "chatProc.php", "type", "send", "peer_id", me.id, "kind", "text", "content", "m" + i);

        ChatRoomDetailActivity room = openRoom(roomIntent(jieun.id));
        assertEquals("지은", ((TextView) room.findViewById(R.id.toolbar_title)).getText().toString());
        assertTrue(((TextView) room.findViewById(R.id.top_user_intro)).getText().toString().startsWith("25"));
        assertEquals(20, room.chatAdapter.messages.size());
        assertEquals("m25", last(room));
        assertEquals("receive", room.chatAdapter.messages.get(0).kind);

        ListView list = room.chatListView;
        room.onScroll(list, 0, 5, list.getCount());
        waitFor("older page", () -> room.chatAdapter.messages.size() == 25);
        assertEquals("m1", room.chatAdapter.messages.get(0).content);
        assertEquals("m25", last(room));
        assertEquals(0, room.selectedIndex);

        ChatRoomDetailActivity empty = openRoom(roomIntent(backend.addUser(backend.appId + "devC", "수아", "f", "22", 0).id));
        assertEquals(0, empty.chatAdapter.getCount());
    }
}
