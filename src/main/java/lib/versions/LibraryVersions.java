/*
 * Formats library versions as space-separated "name/version" tokens. The set given to the
 * constructor is joined once and kept. toDisplayString appends a fresh join of the HashSet held as
 * the Dispatcher's target, copying it while locked on that set.
 */
package lib.versions;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class LibraryVersions {
    public final String versionString;
    public final Dispatcher source;

    public LibraryVersions(Set<LibraryVersion> libraries, Dispatcher source) {
        versionString = joinVersions(libraries);
        this.source = source;
    }

    /**
     * Iteration order is the set's own order; for {a/1, b/2} the result is "a/1 b/2", and an empty
     * set gives "".
     */
    public static String joinVersions(Set<LibraryVersion> libraries) {
        StringBuilder outputString = new StringBuilder();

        Iterator<LibraryVersion> libIt = libraries.iterator();
        while (libIt.hasNext()) {
            LibraryVersion lib = libIt.next();

            outputString.append(lib.libraryName);
            outputString.append('/');
            outputString.append(lib.version);

            // A space goes only between tokens, so there is no trailing space.
            if (libIt.hasNext()) outputString.append(' ');
        }

        return outputString.toString();
    }

    public final String toDisplayString() {
        Dispatcher source = this.source;

        Set externalLibs;
        synchronized ((HashSet) source.target) {
            externalLibs = Collections.unmodifiableSet(new HashSet((HashSet) source.target));
        }
        if (externalLibs.isEmpty()) {
            // With no external libraries, the fixed string is returned without an added space.
            return versionString;
        }

        StringBuilder outputString = new StringBuilder().append(versionString).append(' ');

        Set currentLibs;
        synchronized ((HashSet) source.target) {
            // The set is copied again under the lock, and this second copy is the one joined. With
            // versionString "a/1" and {x/9}, the result is "a/1 x/9".
            currentLibs = Collections.unmodifiableSet(new HashSet((HashSet) source.target));
        }

        return outputString.append(joinVersions(currentLibs)).toString();
    }
}
