package obneRo.io;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import obneRo.util.Sentence;

/**
 * Writes conll tab files, in the format that {@link ReadCoNLL} reads:
 * a line of ten TAB-separated columns per word, and an empty line after each sentence.
 */
public class WriteCoNLL {

    /**
     * Static and shared by all instances. Set it with setCharsetName before writing.
     */
    private static String charSetName="UTF-8";

    /** The file being written. */
    private BufferedWriter writer;

    /**
     * A null argument is ignored and the previous name is kept.
     */
    public static void setCharsetName(String str) {
        if (str != null) {
            charSetName = str;
        }
    }

    /**
     * Opens the file <code>fileName</code> for writing.
     * @param fileName The file to be written.
     */
    public WriteCoNLL(String fileName) throws IOException {
        writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName), charSetName));
    }

    /**
     * Writes the words of <code>s</code>, then an empty line.
     * @param s The sentence.
     */
    public void writeSentence(Sentence s) throws IOException {
        for (int i = 0; i < s.getSentenceLength(); i++) {
            writer.write(s.getWord(i).toString() + "\n");
        }
        writer.write("\n");
    }

    /**
     * Closes the file.
     */
    public void closeWriting() throws IOException {
        writer.close();
    }
}
