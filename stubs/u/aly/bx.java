// Stands in for Umeng's u.aly network response; a is the result a request ends with, the type
// unnamed/QueryTask hands to its callback. There is no Umeng server here, so the only result the
// engine bv gives is FAIL.
package u.aly;

public class bx {
    public enum a {
        FAIL
    }
}
