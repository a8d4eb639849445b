/*
 * Maps transport Priority values to small integers and back through two tables filled once in the
 * static block. priorityToValue is the source and valueToPriority is built as its inverse, so both
 * lookups stay consistent.
 */
package app.priority;

import text.MessageFormatter;

import com.google.android.datatransport.Priority;

import android.util.SparseArray;

import java.util.HashMap;

public abstract class PriorityMapping {

  public static final SparseArray valueToPriority = new SparseArray();
  public static final HashMap priorityToValue = new HashMap();

  static {
    priorityToValue.put(Priority.DEFAULT, 0);
    priorityToValue.put(Priority.VERY_LOW, 1);
    priorityToValue.put(Priority.HIGHEST, 2);

    // Inverts the map; each value is distinct (0, 1, 2), so no SparseArray key is overwritten.
    for (Object entry : priorityToValue.keySet()) {
      Priority priority = (Priority) entry;
      valueToPriority.append(((Integer) priorityToValue.get(priority)).intValue(), priority);
    }
  }

  public static int getValue(Priority priority) {
    Integer value = (Integer) priorityToValue.get(priority);
    if (value != null) {
      return value.intValue();
    } else {
      throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
    }
  }

  /**
   * Reverse lookup, e.g. 2 gives HIGHEST; any value other than 0, 1 or 2 throws.
   */
  public static Priority getPriority(int value) {
    Priority priority = (Priority) valueToPriority.get(value);
    if (priority != null) {
      return priority;
    } else {
      throw new IllegalArgumentException(MessageFormatter.concat(value, "Unknown Priority for value "));
    }
  }
}
