/*
 * Supplies a new PacketTupleScheme on every getScheme call; the public constructor takes a
 * PacketSchemes instance and delegates to the private one.
 */
package unnamed;

import org.apache.thrift.scheme.SchemeFactory;

public class PacketTupleSchemeFactory implements SchemeFactory {
    private PacketTupleSchemeFactory() {
    }

    public PacketTupleSchemeFactory(PacketSchemes marker) {
        this();
    }

    @Override
    public PacketTupleScheme getScheme() {
        return new PacketTupleScheme();
    }
}
