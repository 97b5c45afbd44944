/*
 * Declares objects that write their state as text and read it back in the same order.
 */
package renberel.edit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

public interface Saveable {

    public void save(PrintWriter out);
    public void load(BufferedReader in, Version version) throws IOException;
}
