/*
 * Stand-in for the obfuscated ksoap2 SOAP client (HeaderProperty): one HTTP header, given to
 * the transport as an extra request header or handed back as a response header.
 */
package a.b;

public class a_2 {

    private final String key;
    private final String value;

    public a_2(String key, String value) {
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
