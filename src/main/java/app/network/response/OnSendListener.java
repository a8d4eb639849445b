package app.network.response;

/**
 * Receives the send dialog, chosen option label and typed message.
 */
public interface OnSendListener{
    void onSend(MessageSendDialog dialog, String option, String message);
}
