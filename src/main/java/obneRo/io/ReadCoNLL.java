package obneRo.io;

import java.io.BufferedReader;
import java.io.CharArrayReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

import obneRo.util.Sentence;
import obneRo.util.Word;

/**
 * Reads conll tab files.<br><br>
 * The following format is assumed:
 * <table>
 * <tr><td>ID</td>  <td>FORM</td><td>LEMMA</td><td>CPOSTAG</td>  <td>POSTAG</td><td>FEATS      </td><td>HEAD </td><td>DEPREL</td><td>PHEAD</td><td>PDEPREL</td></tr>
 * </table>
 * An empty line separates sentences.
 * <p>
 * The columns are separated by TABs.
 */
public class ReadCoNLL {
    
	/**
	 * Static and shared by all instances. Set it with setCharsetName before reading.
	 */
	private static String charSetName="UTF-8";

    /** If an parse error occurs, then parse error is set to true, else it is false. */
    private boolean parseError=true;
            
    /** Contains all sentences.*/
    private Vector<Sentence> sentences=null;
    
    private TreeSet<String> postags    =new TreeSet<String>();
    
    private TreeSet<String> cpostags    =new TreeSet<String>();
    
    private TreeSet<String> deprels    =new TreeSet<String>();

    private TreeSet<String> pdeprels    =new TreeSet<String>();
    
	/**
	 * A null argument is ignored and the previous name is kept.
	 */
	public static void setCharsetName(String str) {
		if (str != null) {
			charSetName = str;
		}
	}

    /**
	 * Reads the file <code>fileName</code> and stores the resulting list of
	 * sentences in <code>sentences</code>.
	 * 
	 * @param fileName
	 *            The file to be read.
	 */
    public void readTabFile(String fileName) {
    	try {
			// A missing file or an unknown charset name exits with status 1.
			readTabFile(new BufferedReader(new InputStreamReader(new FileInputStream(fileName), charSetName)));
		} catch (FileNotFoundException e) {
			System.err.println(e.getMessage());
			System.exit(1);
		} catch (UnsupportedEncodingException e) {
			System.err.println(e.getMessage());
			System.exit(1);
		}
	}

    /**
	 * Reads from <code>reader</code> and stores the resulting list of
	 * sentences in <code>sentences</code>.
	 * 
	 * @param reader
	 *            The reader to be read.
	 */
    public void readTabFile(InputStreamReader reader) {
    	readTabFile(new BufferedReader(reader));
    }

    /**
	 * Reads a StringBuffer, <code>data</code>, and stores the resulting list of
	 * sentences in <code>sentences</code>.
	 * 
	 * @param data
	 *          The StringBuffer.
	 */
    public void readTabFile(StringBuffer data) {
    	readTabFile(new BufferedReader(new CharArrayReader(data.toString().toCharArray())));
    }

    /**
     * Each blank line closes the current sentence. Sentence numbers start at 1, and two blank
     * lines in a row add an empty sentence.
     */
    private void readTabFile(BufferedReader lnsr) {
        String s=null;
        int line=0;
        Vector<Word>words=new Vector<Word>();
        String form;
        int head=-1;
        int id=-1;
        int phead=-1;
        // Reset on each read. Sentences are replaced each call, but the tag sets keep growing
        // across calls.
        parseError=false;

        try {
        	sentences=new Vector<Sentence>();
        	int sentNo=0;
        	while ((s = lnsr.readLine())  != null) {
				line++;
				if (s.equals("")) {
					sentences.add(new Sentence(words, sentNo+1,"?","?","?"));
					words=new Vector<Word>();
					sentNo++;
					continue;
				}
				// StringTokenizer merges adjacent tabs, so an empty column shifts the later
				// columns left.
				StringTokenizer st=new StringTokenizer(s,"\t\n");
				String sid= st.nextToken();	        	
            	// A non-integer ID prints a message and sets parseError. The word keeps the previous
            	// line's id, or -1 on the first line.
            	try {
            		id = Integer.parseInt(sid);
            	} catch (NumberFormatException e) {
            		parseError=true;
            		System.out.println("FEL!");
            	}
				form  =st.nextToken();
				String lemma=st.nextToken();
				String cpostag=st.nextToken();
	        	String postag =st.nextToken();
				String feats=st.nextToken();
				String shead  =st.nextToken();
	        	try {
	        	    head = Integer.parseInt(shead);
	        	} catch (NumberFormatException e) {
	        		head = -1;
	        		System.out.println("FEL!");
	        	}
	        	// A negative or non-numeric head exits at once.
	        	if (head < 0) {
					parseError=true;
			  		System.err.println("Head error at line " + line + ", word " + form + 
			  				". Head value " + shead +  " not valid.");
                                        System.exit(1);
	        	}
				String deprel =st.nextToken();
				String sphead  =st.nextToken();
				// "_" means no projective head and is stored as -1.
				if (sphead.equals("_")) {
					phead=-1;
				} else {
		        	try {
		        		phead = Integer.parseInt(sphead);
		            } catch (NumberFormatException e) {
		            	parseError=true;
		            	System.out.println("FEL!");
		            }
				}
				String pdeprel =st.nextToken();
                postags.add(postag);
                cpostags.add(cpostag);
                deprels.add(deprel);	
                pdeprels.add(pdeprel);
				words.add(new Word(id,
                                   form,
                                   lemma,
                                   cpostag,
                                   postag,
                                   feats,
                                   head,
                                   deprel,
                                   phead,
                                   pdeprel));
			}
			// Adds the last sentence when the file does not end with a blank line.
			if (words.size()>0) {
				sentences.add(new Sentence(words, sentNo+1,"?","?","?"));
			}
			lnsr.close();
		} catch (NumberFormatException e) {
			parseError=true;
			System.err.println("Error at  line " + line + ": NumberFormatException."
					+ "\n" + s);
		} catch (NoSuchElementException e) {
			parseError=true;
			System.err.println("Error at  line " + line + ": an attribute is missing"
					+ "\n" + s);
		} catch (IOException e) {
			parseError=true;
			System.err.println(e.getMessage());
		}
    }
    
    /**
     * @return Returns the deprels.
     */
    public TreeSet<String> getDeprels() {
        return this.deprels;
    }
    
    public TreeSet<String> getPostags() {
        return postags;
    }
    
    /**
     * @return Returns the sentences.
     */
    public Vector<Sentence> getSentences() {
        return this.sentences;
    }        

    /**
     * @return Returns the parseError.
     */
    public boolean isParseError() {
        return parseError;
    }

    /**
     * @return Returns the cpostags.
     */
    public TreeSet<String> getCpostags() {
        return this.cpostags;
    }
    
    /**
     * @return Returns the pdeprels.
     */
    public TreeSet<String> getPdeprels() {
        return this.pdeprels;
    }
    
    /**
     * @param deprels The deprels to set.
     */
    public void setDeprels(TreeSet<String> deprels) {
        this.deprels = deprels;
    }

}
