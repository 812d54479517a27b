// Stands in for Umeng's u.aly exception base (its copy of Thrift's TException): the error a scheme's
// read throws; Thrift's own exceptions from the served library arrive wrapped in it.
package u.aly;

public class cp extends Exception {
    public cp(String message) {
        super(message);
    }

    public cp(Throwable cause) {
        super(cause);
    }
}
