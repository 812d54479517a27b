/*
 * Memberless class; the Packet scheme factories' public constructors take an instance of it.
 */
package unnamed;

public class PacketSchemes {
}
