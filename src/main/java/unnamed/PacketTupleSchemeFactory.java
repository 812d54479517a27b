package unnamed;

import u.aly.dq;
import u.aly.dr;

/**
 * Produces a new tuple scheme for br on every call.
 */
public class PacketTupleSchemeFactory implements dr {
    private PacketTupleSchemeFactory() {
    }

    public PacketTupleSchemeFactory(PacketSchemes marker) {
        this();
    }

    @Override
    public dq b() {
        return getScheme();
    }

    public PacketTupleScheme getScheme() {
        return new PacketTupleScheme();
    }
}
