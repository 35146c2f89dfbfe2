/*
 * Runs ObneRo end to end on the examples in both formats. The CoNLL test expects the input back
 * except for two arcs; the MaltXML test reads deprojectivized.xml back with ReadMaltXML and checks
 * the .tab, .postag and .deprel files written beside it.
 */
package obneRo;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.TreeSet;
import java.util.Vector;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.XMLReader;

import obneRo.io.ReadMaltXML;
import obneRo.util.Sentence;

/**
 * Runs both jobs on the examples. Surefire's working directory is target/, where ObneRo writes.
 */
public class ObneRoTest {

    private static String read(String fileName) throws IOException {
        return new String(Files.readAllBytes(Paths.get(fileName)), "UTF-8");
    }

    @Test
    public void deprojectivizesCoNLL() throws Exception {
        // The job writes deprojectivized.conll into the working directory, where the next lines
        // read it.
        new ObneRo(new String[] {"../examples/lifted.conll", "../examples/deprels.txt", "0", "conll", "UTF-8"});
        // Each marked arc is undone: NMOD|SBJ under 3 becomes NMOD under 2, and NMOD|OBJ under 2
        // becomes NMOD under 4; replace changes every occurrence in the file.
        String expected = read("../examples/lifted.conll")
            .replace("\t3\tNMOD|SBJ\t", "\t2\tNMOD\t").replace("\t2\tNMOD|OBJ\t", "\t4\tNMOD\t");
        assertEquals(expected, read("deprojectivized.conll"));
    }

    @Test
    public void deprojectivizesMaltXML() throws Exception {
        new ObneRo(new String[] {"../examples/lifted.xml", "../examples/deprels.txt", "0", "maltxml", "UTF-8"});
        Vector<Sentence> sentences = new Vector<Sentence>();
        TreeSet<String> postags = new TreeSet<String>();
        TreeSet<String> deprels = new TreeSet<String>();
        XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        xr.setContentHandler(new ReadMaltXML(sentences, postags, deprels));
        xr.parse("deprojectivized.xml");
        assertEquals(2, sentences.size());
        assertEquals("A hearing is scheduled on the issue today .", sentences.get(0).getForm());
        assertEquals(2, sentences.get(0).getWord(4).getHead());
        assertEquals("NMOD", sentences.get(0).getWord(4).getDeprel());
        assertEquals(4, sentences.get(1).getWord(6).getHead());
        assertEquals("NMOD", sentences.get(1).getWord(6).getDeprel());
        assertEquals(9, postags.size());
        // String.join lists the TreeSet sorted, so this holds only while deprels.txt is sorted,
        // one deprel a line, ending with a newline.
        assertEquals(read("../examples/deprels.txt"), String.join("\n", deprels) + "\n");
        assertEquals(read("../examples/deprels.txt"), read("deprojectivized.deprel"));
        assertEquals(String.join("\n", postags) + "\n", read("deprojectivized.postag"));
        // Index 4 is the fifth line, the same word that getWord(4) checks above, since the first
        // sentence starts the file.
        assertEquals("on\tIN\t2\tNMOD", read("deprojectivized.tab").split("\n")[4]);
    }
}
