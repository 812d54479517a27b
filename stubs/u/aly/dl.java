// Stands in for Umeng's u.aly protocol helper (its copy of Thrift's TProtocolUtil): skipping a value
// of a given type, handed on to the served Thrift library.
package u.aly;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocolUtil;

public class dl {
    public static void a(di prot, byte type) throws cp {
        try {
            TProtocolUtil.skip(prot.protocol, type);
        } catch (TException e) {
            throw new cp(e);
        }
    }
}
