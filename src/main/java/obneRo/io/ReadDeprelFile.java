package obneRo.io;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * This class reads files containing dependency labels.
 */
public class ReadDeprelFile {

    /**
     * Reads the file <code>deprelFileName</code> and returns the set of
     * deprels (the first tab-separated token of each line).
     * @param deprelFileName The deprel file.
     * @param charSetName The character set name.
     */
    public static TreeSet<String> getDeprelFile(
    		String deprelFileName, String charSetName) {
		// Returns the sorted, duplicate-free set of the first tab-separated token of each line.
		BufferedReader lnsr;
		TreeSet<String> deprels=null;
		try {
			lnsr = new BufferedReader(new InputStreamReader(new FileInputStream(deprelFileName), charSetName));
			deprels = new TreeSet<String>();
			String s;
			StringTokenizer st;
			while ((s = lnsr.readLine())  != null) {
				// Only the text before the first tab is kept; for example "OBJ\tx" adds "OBJ".
				st = new StringTokenizer(s, "\t");
				// A blank line holds no token and adds nothing.
				if (st.hasMoreTokens()) {
					deprels.add(st.nextToken());
				}
			}
			lnsr.close();
		} catch (FileNotFoundException e) {
			// A missing file exits with status 1, so callers never receive null for that case.
			System.err.println("The file " + deprelFileName + " doesn't exist");
			System.exit(1);
		} catch (IOException e1) {
			System.err.println("File error");
			System.exit(1);
		}
		return deprels;
	}
    
}
