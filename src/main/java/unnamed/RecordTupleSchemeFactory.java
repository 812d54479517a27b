package unnamed;

import u.aly.dq;
import u.aly.dr;

/**
 * Produces a new tuple scheme for bp on every call.
 */
public class RecordTupleSchemeFactory implements dr {
    private RecordTupleSchemeFactory() {
    }

    public RecordTupleSchemeFactory(RecordSchemes marker) {
        this();
    }

    @Override
    public dq b() {
        return getScheme();
    }

    public RecordTupleScheme getScheme() {
        return new RecordTupleScheme();
    }
}
