/*
 * Stand-in for the repackaged ksoap2 SOAP client (HeaderProperty): one HTTP header, given to
 * the transport as an extra request header or handed back as a response header.
 */
package brivetia.ksoap2;

public class HeaderProperty {

    private final String key;
    private final String value;

    public HeaderProperty(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
