// Stands in for what Umeng's u.aly structs share as Thrift structs: each is a TBase of the served Thrift
// library, so the schemes in unnamed/ (IScheme<T extends TBase>) can read and write it. Only read and
// write are called (EmptyStruct gives them); the rest of TBase, and read and write of the structs whose
// schemes do the work (bp, bq, br), no caller uses: they throw UnsupportedOperationException.
package u.aly;

import org.apache.thrift.TBase;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.protocol.TProtocol;

/**
 * Unlike generated Thrift structs, no equals, hashCode or toString is defined, so these structs
 * compare by identity.
 */
public abstract class StructBase implements TBase<StructBase, TFieldIdEnum> {
    @Override
    public void read(TProtocol iprot) throws TException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void write(TProtocol oprot) throws TException {
        throw new UnsupportedOperationException();
    }

    @Override
    public TFieldIdEnum fieldForId(int fieldId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isSet(TFieldIdEnum field) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object getFieldValue(TFieldIdEnum field) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setFieldValue(TFieldIdEnum field, Object value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public StructBase deepCopy() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void clear() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int compareTo(StructBase other) {
        throw new UnsupportedOperationException();
    }
}
