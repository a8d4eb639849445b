/*
 * Implements each SessionSource method shown by forwarding the call, with its arguments unchanged,
 * to one wrapped delegate and returning whatever the delegate returns. No logic of its own sits
 * between caller and delegate. Because the class and every method are final, the only way to
 * change behaviour is to pass a different delegate.
 */
package app.delegate;

import app.core.SessionSource;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

public final class DelegatingSession extends BaseSession {
   /**
    * Receives every forwarded call; it is never checked for null, so a null delegate fails on the
    * first call rather than at construction.
    */
   public final SessionSource delegate;

   /**
    * Stores the delegate exactly as given, with no copy or extra wrapping.
    */
   public DelegatingSession(SessionSource delegate) {
      this.delegate = delegate;
   }

   @Override
   public final String getSessionId() {
      return delegate.getSessionId();
   }

   @Override
   public final String getToken() {
      return delegate.getToken();
   }

   @Override
   public final void setKey(String key) {
      delegate.setKey(key);
   }

   @Override
   public final Map getUserProperties(String namespace, String buildPackUrl, boolean enabled) {
      return delegate.getUserProperties(namespace, buildPackUrl, enabled);
   }

   @Override
   public final void clearUserProperty(String key) {
      delegate.clearUserProperty(key);
   }

   @Override
   public final int getMaxCount(String key) {
      return delegate.getMaxCount(key);
   }

   @Override
   public final String getScreenName() {
      return delegate.getScreenName();
   }

   @Override
   public final void setDefaults(Bundle defaults) {
      delegate.setDefaults(defaults);
   }

   @Override
   public final void logEvent(String namespace, String origin, Bundle persistent) {
      delegate.logEvent(namespace, origin, persistent);
   }

   @Override
   public final void clearEvents(String namespace, String origin, Bundle persistent) {
      delegate.clearEvents(namespace, origin, persistent);
   }

   @Override
   public final long getTimestamp() {
      return delegate.getTimestamp();
   }

   @Override
   public final String getOrigin() {
      return delegate.getOrigin();
   }

   @Override
   public final List getEvents(String origin, String path) {
      return delegate.getEvents(origin, path);
   }
}
