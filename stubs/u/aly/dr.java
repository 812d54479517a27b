// Stands in for Umeng's u.aly scheme factory (its copy of Thrift's SchemeFactory).
package u.aly;

public interface dr {
    dq b();
}
