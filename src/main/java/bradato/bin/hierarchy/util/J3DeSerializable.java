/*
 * Declares paired writeData and readData methods that move an object's state through byte streams.
 */
package bradato.bin.hierarchy.util;

import java.io.InputStream;
import java.io.OutputStream;

public interface J3DeSerializable {

    public void writeData(OutputStream out) throws Exception;
    
    public void readData(InputStream in) throws Exception;
    
}
