// Stand-in for the library type com.google.android.datatransport.Priority, so the library-mirroring
// app/priority/PriorityMapping.java (unused by the app) compiles unchanged.
package O0;

public enum c_2 {
    DEFAULT, VERY_LOW, HIGHEST
}
