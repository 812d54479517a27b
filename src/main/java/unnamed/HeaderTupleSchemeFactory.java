/*
 * Supplies a new HeaderTupleScheme on every getScheme call; the public constructor takes a
 * HeaderSchemes instance and delegates to the private one.
 */
package unnamed;

import org.apache.thrift.scheme.SchemeFactory;

public class HeaderTupleSchemeFactory implements SchemeFactory {
    private HeaderTupleSchemeFactory() {
    }

    public HeaderTupleSchemeFactory(HeaderSchemes marker) {
        this();
    }

    @Override
    public HeaderTupleScheme getScheme() {
        return new HeaderTupleScheme();
    }
}
