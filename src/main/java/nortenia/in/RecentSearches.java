/*
 * Immutable value for one recent search, built from a list of four strings and compared by value,
 * so equal searches collapse in hash-based collections.
 */
package nortenia.in;

import java.util.List;
import java.util.Objects;

public class RecentSearches {

    private final String from;
    private final String to;
    private final String stype;
    private final String stime;

    /**
     * Reads positions 0 to 3 as from, to, stype and stime. A shorter list throws
     * IndexOutOfBoundsException, and entries past index 3 are ignored.
     */
    public RecentSearches(List<String> recents){
        from = recents.get(0);
        to = recents.get(1);
        stype = recents.get(2);
        stime = recents.get(3);

    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getStype() {
        return stype;
    }

    public String getStime() {
        return stime;
    }

    /** Two searches are the same when all four fields are, so the recent strip shows each once. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RecentSearches)) return false;
        RecentSearches other = (RecentSearches) o;
        return Objects.equals(from, other.from) && Objects.equals(to, other.to)
                && Objects.equals(stype, other.stype) && Objects.equals(stime, other.stime);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal searches share a hash code.
        return Objects.hash(from, to, stype, stime);
    }
}
