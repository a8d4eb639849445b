// Stand-in for the library type com.google.android.datatransport.Priority, so the library-mirroring
// app/priority/PriorityMapping.java (unused by the app) compiles; datatransport is not on the class path.
package com.google.android.datatransport;

public enum Priority {
    DEFAULT, VERY_LOW, HIGHEST
}
