/*
 * Supplies a new PacketStandardScheme on every getScheme call; the public constructor takes a
 * PacketSchemes instance and delegates to the private one.
 */
package unnamed;

import org.apache.thrift.scheme.SchemeFactory;

public class PacketStandardSchemeFactory implements SchemeFactory {
    private PacketStandardSchemeFactory() {
    }

    public PacketStandardSchemeFactory(PacketSchemes marker) {
        this();
    }

    @Override
    public PacketStandardScheme getScheme() {
        return new PacketStandardScheme();
    }
}
