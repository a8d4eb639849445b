package app.lifecycle;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

public final class ObserverRegistry implements Lifecycle {
   public boolean isStarted;
   public boolean isDestroyed;
   /**
    * Weak keys let an observer be collected without calling removeListener, because the set holds
    * no strong reference to it.
    */
   public final Set observers = Collections.newSetFromMap(new WeakHashMap());

   @Override
   public final void removeListener(LifecycleListener observer) {
      observers.remove(observer);
   }

   /**
    * A late observer is replayed only the current state: onDestroy, else onStart, else onStop.
    * It never gets the earlier steps in sequence.
    */
   @Override
   public final void addListener(LifecycleListener observer) {
      observers.add(observer);
      if (isDestroyed) {
         observer.onDestroy();
      } else if (isStarted) {
         observer.onStart();
      } else {
         observer.onStop();
      }
   }

   public final void start() {
      isStarted = true;
      // iterate over a copy so listeners may unregister while being notified
      Iterator it = ((ArrayList)Util.getSnapshot(observers)).iterator();

      while(it.hasNext()) {
         ((LifecycleListener)it.next()).onStart();
      }

   }
}
