/*
 * Gson fills these private fields by name from each object in the search reply. Any key missing
 * from the reply leaves its field null, and the getters are the only way to read the fields.
 */
package nortenia.in;

/** One bus in the search results, as the server sends it. */
public class Holidays {

    private String name;
    private String stype;
    private String rid;
    private String regno;
    private String stoptime;
    private String fromto;
    private String via;

    public String getName() {
        return name;
    }

    public String getStype() {
        return stype;
    }

    public String getRid() {
        return rid;
    }

    public String getRegno() {
        return regno;
    }

    public String getStoptime() {
        return stoptime;
    }

    public String getFromto() {
        return fromto;
    }

    public String getVia() {
        return via;
    }
}
