package obneRo.io;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.TreeSet;

import obneRo.util.Sentence;
import obneRo.util.Word;

/**
 * Writes Malt tab files: a line per word with form, postag, head and deprel separated by TABs,
 * and an empty line after each sentence. The charset is that of {@link WriteMaltXML}.
 */
public class WriteMaltTab {

    /** The file name without its extension. */
    private String name;

    /** The file being written. */
    private BufferedWriter writer;

    /**
     * Opens the file <code>name</code>.tab for writing.
     * @param name The file name without ".tab".
     */
    public WriteMaltTab(String name) throws IOException {
        this.name = name;
        writer = open(name + ".tab");
    }

    private static BufferedWriter open(String fileName) throws IOException {
        return new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName), WriteMaltXML.charSetName));
    }

    /**
     * Writes the words of <code>s</code>, then an empty line.
     * @param s The sentence.
     */
    public void writeSentence(Sentence s) throws IOException {
        for (int i = 0; i < s.getSentenceLength(); i++) {
            Word w = s.getWord(i);
            writer.write(w.getForm() + "\t" + w.getPostag() + "\t" + w.getHead() + "\t" + w.getDeprel() + "\n");
        }
        writer.write("\n");
    }

    /**
     * Closes the .tab file and writes the postags to <code>name</code>.postag and the deprels to
     * <code>name</code>.deprel, one a line.
     * @param postags The postags.
     * @param deprels The deprels.
     */
    public void closeWriting(TreeSet<String> postags, TreeSet<String> deprels) throws IOException {
        writer.close();
        writeTags(name + ".postag", postags);
        writeTags(name + ".deprel", deprels);
    }

    private static void writeTags(String fileName, TreeSet<String> tags) throws IOException {
        BufferedWriter tagWriter = open(fileName);
        for (String tag : tags) {
            tagWriter.write(tag + "\n");
        }
        tagWriter.close();
    }
}
