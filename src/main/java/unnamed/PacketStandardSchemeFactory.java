package unnamed;

import u.aly.dq;
import u.aly.dr;

/**
 * Produces a new standard scheme for br on every call.
 */
public class PacketStandardSchemeFactory implements dr {
    private PacketStandardSchemeFactory() {
    }

    public PacketStandardSchemeFactory(PacketSchemes marker) {
        this();
    }

    @Override
    public dq b() {
        return getScheme();
    }

    public PacketStandardScheme getScheme() {
        return new PacketStandardScheme();
    }
}
