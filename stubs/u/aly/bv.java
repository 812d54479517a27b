// Stands in for Umeng's u.aly network engine used by unnamed/QueryTask, and its callback type a
// (a() before the request, a(result) after it). There is no Umeng server here, so the engine answers
// each request as failed.
package u.aly;

public class bv {
    public interface a {
        void a();

        void a(bx.a result);
    }

    public bx.a a(bw request) {
        return bx.a.FAIL;
    }
}
