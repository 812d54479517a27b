// Stands in for Umeng's u.aly protocol exception (its copy of Thrift's TProtocolException): a struct
// that fails its required-field check.
package u.aly;

public class dj extends cp {
    public dj(String message) {
        super(message);
    }
}
