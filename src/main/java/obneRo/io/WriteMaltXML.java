package obneRo.io;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.TreeSet;

import obneRo.util.Sentence;
import obneRo.util.Word;

/**
 * Writes MaltXML files, in the format that {@link ReadMaltXML} reads.
 */
public class WriteMaltXML {

    /**
     * Static and shared by all instances, and by {@link WriteMaltTab}. Set it with
     * setCharsetName before writing.
     */
    static String charSetName="UTF-8";

    /** The file being written. */
    private BufferedWriter writer;

    /** The id of the last sentence written. */
    private int sentenceId=0;

    /**
     * A null argument is ignored and the previous name is kept.
     */
    public static void setCharsetName(String str) {
        if (str != null) {
            charSetName = str;
        }
    }

    /**
     * Opens the file <code>name</code>.xml and writes the head, which lists the postags
     * and the deprels, then opens the body.
     * @param name The file name without ".xml".
     * @param postags The postags.
     * @param deprels The deprels.
     */
    public WriteMaltXML(String name, TreeSet<String> postags, TreeSet<String> deprels) throws IOException {
        writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(name + ".xml"), charSetName));
        writer.write("<?xml version=\"1.0\" encoding=\"" + charSetName + "\"?>\n");
        writer.write("<treebank>\n<head>\n<annotation>\n");
        writer.write("<attribute name=\"form\"/>\n");
        writeAttribute("postag", postags);
        writer.write("<attribute name=\"head\"/>\n");
        writeAttribute("deprel", deprels);
        writer.write("</annotation>\n</head>\n<body>\n");
    }

    /**
     * Writes an attribute element of the head with a value element for each value.
     */
    private void writeAttribute(String name, TreeSet<String> values) throws IOException {
        writer.write("<attribute name=\"" + name + "\">\n");
        for (String value : values) {
            writer.write("<value name=\"" + escape(value) + "\"/>\n");
        }
        writer.write("</attribute>\n");
    }

    /**
     * Writes <code>s</code> as a sentence element, with the sentence attributes that are not
     * empty, and a word element for each word.
     * @param s The sentence.
     */
    public void writeSentence(Sentence s) throws IOException {
        sentenceId++;
        writer.write("<sentence id=\"" + sentenceId + "\"");
        if (!s.getForm().equals("")) writer.write(" form=\"" + escape(s.getForm()) + "\"");
        if (!s.getPostag().equals("")) writer.write(" postag=\"" + escape(s.getPostag()) + "\"");
        if (!s.getHead().equals("")) writer.write(" head=\"" + escape(s.getHead()) + "\"");
        writer.write(">\n");
        for (int i = 0; i < s.getSentenceLength(); i++) {
            Word w = s.getWord(i);
            writer.write("<word id=\"" + (i + 1) + "\" form=\"" + escape(w.getForm()) +
                    "\" postag=\"" + escape(w.getPostag()) + "\" head=\"" + w.getHead() +
                    "\" deprel=\"" + escape(w.getDeprel()) + "\"/>\n");
        }
        writer.write("</sentence>\n");
    }

    /**
     * Closes the body, the treebank and the file.
     */
    public void closeWriting() throws IOException {
        writer.write("</body>\n</treebank>\n");
        writer.close();
    }

    /**
     * Escapes the characters that an attribute value cannot hold.
     */
    private static String escape(String str) {
        return str.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
