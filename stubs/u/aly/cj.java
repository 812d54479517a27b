// Stands in for Umeng's u.aly struct type (its copy of Thrift's TBase): what a scheme reads and writes.
package u.aly;

public interface cj {
}
