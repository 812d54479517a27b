/*
 * Supplies a new HeaderStandardScheme on every getScheme call; the public constructor takes a
 * HeaderSchemes instance and delegates to the private one.
 */
package unnamed;

import org.apache.thrift.scheme.SchemeFactory;

public class HeaderStandardSchemeFactory implements SchemeFactory {
    private HeaderStandardSchemeFactory() {
    }

    public HeaderStandardSchemeFactory(HeaderSchemes marker) {
        this();
    }

    @Override
    public HeaderStandardScheme getScheme() {
        return new HeaderStandardScheme();
    }
}
