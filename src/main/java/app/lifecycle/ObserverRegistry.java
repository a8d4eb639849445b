package app.lifecycle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

public final class ObserverRegistry implements LineReader {
   public boolean isStarted;
   public boolean isDestroyed;
   /**
    * Weak keys let an observer be collected without calling removeObserver, because the set holds
    * no strong reference to it.
    */
   public final Set observers = Collections.newSetFromMap(new WeakHashMap());

   @Override
   public final void removeObserver(StateListener observer) {
      observers.remove(observer);
   }

   /**
    * A late observer is replayed only the current state: onDestroy, else onStart, else onCreate.
    * It never gets the earlier steps in sequence.
    */
   @Override
   public final void addObserver(StateListener observer) {
      observers.add(observer);
      if (isDestroyed) {
         observer.onDestroy();
      } else if (isStarted) {
         observer.onStart();
      } else {
         observer.onCreate();
      }
   }

   public final void start() {
      isStarted = true;
      // iterate over a copy so listeners may unregister while being notified
      Iterator it = ((ArrayList)app.util.CollectionUtils.snapshot(observers)).iterator();

      while(it.hasNext()) {
         ((StateListener)it.next()).onStart();
      }

   }
}
