// Stands in for Umeng's u.aly standard scheme (its copy of Thrift's StandardScheme): field-tagged form,
// used with the binary protocol di.
package u.aly;

public abstract class ds<T extends cj> implements dq<T> {
}
