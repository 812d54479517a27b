// Stands in for Umeng's u.aly network request, the request unnamed/QueryTask hands to its engine bv.
// The engine here has no server to send it to, so it carries nothing.
package u.aly;

public class bw {
}
