package unnamed;

import u.aly.dq;
import u.aly.dr;

/**
 * Produces a new standard scheme for bq on every call.
 */
public class HeaderStandardSchemeFactory implements dr {
    private HeaderStandardSchemeFactory() {
    }

    public HeaderStandardSchemeFactory(HeaderSchemes marker) {
        this();
    }

    @Override
    public dq b() {
        return getScheme();
    }

    public HeaderStandardScheme getScheme() {
        return new HeaderStandardScheme();
    }
}
