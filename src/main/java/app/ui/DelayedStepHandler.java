/*
 * Runs one deferred step of its owner when a message arrives, with the step fixed by kind at
 * construction. Each case casts owner to a different type, so kind and owner must match. The
 * message's content is never read.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.network.response.ChatRoomCallback;
import app.network.response.ServerResponseTask;

/**
 * The app's own main-thread Handler for a delayed step of its owner. kind picks
 * the step: 2 = the chat room, once its header is in (ServerResponseTask 8), loads its messages;
 * 3 = the main screen tells the caller the room the called side made (MainActivity.sendRoomReady);
 * 4 ((owner, Looper) ctor) = the outgoing ringing screen got no answer: cancelled as its end button does;
 * 5 = the incoming ringing screen timed out: closed.
 */
public final class DelayedStepHandler extends Handler {
    public final int kind;
    public final Object owner;

    public DelayedStepHandler(int kind, Object owner) {
        // Bound to the main looper so the step can touch views.
        super(Looper.getMainLooper());
        this.kind = kind;
        this.owner = owner;
    }

    /**
     * Kind 4 only ever comes from this constructor, running on whatever looper the caller passes.
     */
    public DelayedStepHandler(Object owner, Looper looper) {
        super(looper);
        this.kind = 4;
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (kind) {
            case 2: {
                com.welnerel.eve.main.ChatRoomDetailActivity room = ((ChatRoomCallback) ((ServerResponseTask) owner).holder).activity;
                // A room that is finishing skips the load, so no messages are fetched for a
                // closing screen.
                if (!room.isFinishing()) {
                    room.loadMessages(Boolean.TRUE, Boolean.FALSE);
                }
                break;
            }
            case 3:
                // MainActivity.dialogListener: the called side's call screen made its room
                ((com.welnerel.eve.main.MainActivity) owner).sendRoomReady();
                break;
            case 4:
                // Cancels only if the call has not ended and this dialog is still the current
                // instance. A late message for an older dialog does nothing.
                if (!((com.welnerel.eve.main.VideoCallDialog) owner).finished && com.welnerel.eve.main.VideoCallDialog.instance == owner) {
                    // Reuses the end button's path. Kind 7 never reads the view, so null is
                    // passed.
                    new app.ui.ActionClickListener(7, owner).onClick(null);
                }
                break;
            case 5:
                // The same instance check applies here: a timeout for a receive dialog that has
                // since been replaced is ignored.
                if (com.welnerel.eve.main.VideoReceiveDialog.instance == owner) {
                    ((com.welnerel.eve.main.VideoReceiveDialog) owner).endCall();
                }
                break;
        }
    }
}
