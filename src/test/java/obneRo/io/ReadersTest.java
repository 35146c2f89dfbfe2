/*
 * Tests the readers on small inputs: how ReadCoNLL splits sentences, that bad CoNLL lines end
 * ObneRo with status 1 and a message, that ReadDeprelFile reads in the charset it is given, and
 * that ReadMaltXML refuses a body with no head.
 */
package obneRo.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.TreeSet;
import java.util.Vector;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import obneRo.util.Sentence;

/**
 * The rules of the readers that the jobs rest on. Files are written into target/.
 */
public class ReadersTest {

    @Test
    public void readCoNLLSplitsSentencesOnBlankLines() {
        String first = "1\tsaw\tsee\tV\tVBD\t_\t0\tROOT\t_\t_";
        String last = "1\tran\trun\tV\tVBD\t_\t0\tROOT\t0\tROOT";
        ReadCoNLL read = new ReadCoNLL();
        // Two blank lines in a row give an empty sentence between them, so three sentences; the
        // last line needs no newline to end its sentence.
        read.readTabFile(new StringBuffer(first + "\n\n\n" + last));
        Vector<Sentence> sentences = read.getSentences();
        assertEquals(3, sentences.size());
        assertEquals(0, sentences.get(1).getSentenceLength());
        // An underscore in the ninth column reads as phead -1, yet toString gives the line back as
        // written.
        assertEquals(-1, sentences.get(0).getWord(0).getPhead());
        assertEquals(first, sentences.get(0).getWord(0).toString());
        assertEquals(last, sentences.get(2).getWord(0).toString());
    }

    /** Runs ObneRo on the CoNLL lines in a new JVM and returns its exit status, then its output. */
    private static String runObneRo(String lines) throws Exception {
        FileOutputStream out = new FileOutputStream("flawed.conll");
        out.write(lines.getBytes("UTF-8"));
        out.close();
        // Runs in its own JVM so that waitFor gives the exit status; "classes" is relative to
        // target/, and stderr joins stdout in flawed.out.
        Process run = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", "classes",
            "obneRo.ObneRo", "flawed.conll", "../examples/deprels.txt", "0", "conll")
            .redirectErrorStream(true).redirectOutput(new File("flawed.out")).start();
        // Status, then output, in one string, so one pattern can check both.
        return run.waitFor() + new String(Files.readAllBytes(Paths.get("flawed.out")), "UTF-8");
    }

    @Test
    public void readCoNLLErrorsExitWithStatus1() throws Exception {
        String first = "1\tsaw\tsee\tV\tVBD\t_\t0\tROOT\t_\t_\n";
        // The leading 1 is the exit status and (?s) lets .* span lines; the head column here holds
        // x, which is not a number.
        assertTrue(runObneRo(first + "2\tit\tit\tP\tPRP\t_\tx\tOBJ\t_\t_\n")
            .matches("(?s)1.*Head value x not valid.*"));
        // This line has nine columns instead of ten.
        assertTrue(runObneRo(first + "2\tit\tit\tP\tPRP\t_\t1\tOBJ\t_\n")
            .matches("(?s)1.*an attribute is missing.*"));
    }

    @Test
    public void readDeprelFileReadsInItsCharset() throws Exception {
        FileOutputStream out = new FileOutputStream("deprels-latin1.txt");
        // The first line has a second column and the last line is empty; only the first column of
        // each non-empty line becomes a deprel.
        out.write("SB\tsubject\n\u00d6BJ\n\n".getBytes("ISO-8859-1"));
        out.close();
        TreeSet<String> deprels = ReadDeprelFile.getDeprelFile("deprels-latin1.txt", "ISO-8859-1");
        assertEquals("[SB, \u00d6BJ]", deprels.toString());
    }

    @Test(expected = SAXException.class)
    public void readMaltXMLRefusesAMisplacedElement() throws Exception {
        XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        xr.setContentHandler(new ReadMaltXML(new Vector<Sentence>(), new TreeSet<String>(), new TreeSet<String>()));
        // The body comes with no head before it.
        xr.parse(new InputSource(new StringReader("<treebank><body></body></treebank>")));
    }
}
