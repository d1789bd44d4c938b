/*
 * Declares one method, delete, which implementers may fail by throwing any Exception.
 */
package bradato.bin.hierarchy.util;

public interface Deletable {
    
    public void delete() throws Exception;
    
}
