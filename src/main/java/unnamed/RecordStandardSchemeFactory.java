/*
 * Supplies a new RecordStandardScheme on every getScheme call; the public constructor takes a
 * RecordSchemes instance and delegates to the private one.
 */
package unnamed;

import org.apache.thrift.scheme.SchemeFactory;

public class RecordStandardSchemeFactory implements SchemeFactory {
    private RecordStandardSchemeFactory() {
    }

    public RecordStandardSchemeFactory(RecordSchemes marker) {
        this();
    }

    @Override
    public RecordStandardScheme getScheme() {
        return new RecordStandardScheme();
    }
}
