package nortenia.in;

import java.util.List;

public class RecentSearches {

    private final String from;
    private final String to;
    private final String stype;
    private final String stime;

    /**
     * Expects at least four entries in the order from, to, stype, stime. Fewer throws
     * IndexOutOfBoundsException, and extra entries are ignored.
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
}
