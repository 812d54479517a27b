package unnamed;

import u.aly.dq;
import u.aly.dr;

/**
 * Produces a new standard scheme for bp on every call.
 */
public class RecordStandardSchemeFactory implements dr {
    private RecordStandardSchemeFactory() {
    }

    public RecordStandardSchemeFactory(RecordSchemes marker) {
        this();
    }

    @Override
    public dq b() {
        return getScheme();
    }

    public RecordStandardScheme getScheme() {
        return new RecordStandardScheme();
    }
}
