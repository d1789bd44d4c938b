/*
 * Declares an empty interface with no methods, so implementing it adds no behaviour.
 */
package bradato.bin.hierarchy.util;

public interface Copyable {
    
}
