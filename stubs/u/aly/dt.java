// Stands in for Umeng's u.aly tuple scheme (its copy of Thrift's TupleScheme): compact form, used with
// the tuple protocol do_.
package u.aly;

public abstract class dt<T extends cj> implements dq<T> {
}
