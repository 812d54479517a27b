// Stands in for Umeng's u.aly scheme (its copy of Thrift's IScheme): a(...) writes a struct to a
// protocol, b(...) reads it back.
package u.aly;

public interface dq<T extends cj> {
    void a(di oprot, T struct) throws cp;

    void b(di iprot, T struct) throws cp;
}
