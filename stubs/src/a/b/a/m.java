/*
 * Stand-in for the obfuscated ksoap2 SOAP client (serialization.SoapObject under its
 * obfuscated names): f = addProperty, g = getProperty.
 */
package a.b.a;

import brivetia.ksoap2.serialization.SoapObject;

public class m extends SoapObject {

    public m(String namespace, String name) {
        super(namespace, name);
    }

    /** Adds a property and returns this object. */
    public m f(String name, Object value) {
        addProperty(name, value);
        return this;
    }

    /** The property with this name; throws RuntimeException("illegal property: ...") if absent. */
    public Object g(String name) {
        return getProperty(name);
    }
}
