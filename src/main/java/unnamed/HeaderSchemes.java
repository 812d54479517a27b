/*
 * Memberless class; the Header scheme factories' public constructors take an instance of it.
 */
package unnamed;

public class HeaderSchemes {
}
