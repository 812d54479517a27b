/*
 * Supplies a new RecordTupleScheme on every getScheme call; the public constructor takes a
 * RecordSchemes instance and delegates to the private one.
 */
package unnamed;

import org.apache.thrift.scheme.SchemeFactory;

public class RecordTupleSchemeFactory implements SchemeFactory {
    private RecordTupleSchemeFactory() {
    }

    public RecordTupleSchemeFactory(RecordSchemes marker) {
        this();
    }

    @Override
    public RecordTupleScheme getScheme() {
        return new RecordTupleScheme();
    }
}
