/*
 * Ignores every reply, whatever ok and body hold; kind is only stored.
 */
package callbacks;

import com.welnerel.eve.base.ResponseListener;

/** Reply listener for fire-and-forget requests (the busy notice to a caller): the reply is not used. */
public final class ApiCallback implements ResponseListener {
    public final int kind;

    public ApiCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void onResponseResult(boolean ok, String body) {
    }
}
