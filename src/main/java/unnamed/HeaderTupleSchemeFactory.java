package unnamed;

import u.aly.dq;
import u.aly.dr;

/**
 * Produces a new tuple scheme for bq on every call.
 */
public class HeaderTupleSchemeFactory implements dr {
    private HeaderTupleSchemeFactory() {
    }

    public HeaderTupleSchemeFactory(HeaderSchemes marker) {
        this();
    }

    @Override
    public dq b() {
        return getScheme();
    }

    public HeaderTupleScheme getScheme() {
        return new HeaderTupleScheme();
    }
}
