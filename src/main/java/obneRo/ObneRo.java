/*
 * Reads a dependency treebank in MaltXML or CoNLL tab form, has every sentence deprojectivize
 * itself in place, and writes the changed trees back out in the same format. The constructor does
 * all the work in a fixed order: it checks the arguments, sets the static marking strategy, and
 * fills `sentences` through a SAX `ReadMaltXML` handler or a `ReadCoNLL` reader. It then reads the
 * target label set, calls `deprojectivizeSentence` on each sentence, and writes through the
 * format's writers before closing them. The static fields act as global settings for the rest of
 * the program. `showRecall` and `showPrecision` compare the loaded sentences with reference files,
 * and they keep per-label counters whose slots are given by `getDeprelIndex`.
 */
package obneRo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import obneRo.io.ReadCoNLL;
import obneRo.io.ReadDeprelFile;
import obneRo.io.ReadMaltXML;
import obneRo.io.WriteCoNLL;
import obneRo.io.WriteMaltTab;
import obneRo.io.WriteMaltXML;
import obneRo.util.Sentence;
import obneRo.util.Word;

/**
 * Deprojectivization of MaltXML or CoNLL trees, main class. 
 */
public class ObneRo {

    /** Search strategy.
     *  Strategies: 1 = depth-first; 2 = breadth-first; 3 = closest-first.
     */
    public static int searchStrategy = 2;
    
    /** Selection strategy. */
    public static int selectionStrategy = 2;
    
    /** Marking strategy, given as the third argument (0, 1, 4 or 6). */
    public static int markingStrategy=0; 
    /**
     * The exact value "maltxml" selects MaltXML reading and writing; any other value, including
     * other letter cases, takes the CoNLL path.
     */
    private String fileFormat;
    /**
     * This is replaced by args[4] only when exactly five arguments are given. It is passed to the
     * CoNLL reader and writer, the MaltXML writer and the deprel file reader.
     */
    private String charSetName = "ISO-8859-1";
    
    /** Boolean variable used to exclude a POS from the statistics, e.g. 
     *  punctuations => "Z-" at word level; see {@link ObneRo#excludedPostag}.
     */
    public static boolean excludePostag=true;
    
    /** The POS excluded from the statistics, e.g. 
     *  punctuations => "Z-" at word level; see {@link ObneRo#excludePostag}.
     */
    public static String excludedPostag = "Z-";
    
	/**
	 * The order of this vector gives the sentence index that the statistics methods use to pair it
	 * with sentences read from other files.
	 */
	private Vector<Sentence> sentences;
	/**
	 * Filled only from the MaltXML header values, so it stays empty on the CoNLL path.
	 */
	private TreeSet<String> postags;
	/**
	 * Labels declared in the input MaltXML header; its sorted order fixes the per-label array
	 * slots in the statistics.
	 */
	private TreeSet<String> deprelsProj;
	/**
	 * Labels read from the deprel file, handed to both MaltXML writers.
	 */
	private TreeSet<String> deprelsNonproj;

	/** The class handles the following arguments:<br>
	 * <ol>
	 * <li> The projective file (MaltXML or CoNLL) to be deprojectivized.</li>
	 * <li> The deprel file (text) of the deprels (one deprel per line).</li>
	 * <li> The marking strategy. Supported strategies are 0, 1, 4, and 6.</li>
	 * <li> File format "maltxml" or "conll".</li>
	 * <li> The character set name used in the input and output files (optional).</li>
	 * </ol>
	 * @param args See above.  
	 */
    public ObneRo(String[] args)
    {
    	// Four to eight arguments are accepted, but only args[0] to args[4] are ever read.
    	if (args.length != 4 && args.length != 5 && args.length != 6  && args.length != 7 && args.length != 8) {
    		System.err.println(
    				"ObneRo 0.2: Wrong number of arguments");  
    		System.err.println("usage: java -jar ObneRo.jar <proj. file (in MaltXML or ConNLL-tab)> <non-proj. deprel file> <marking stategy (0|1|4|6)> < file format (maltxml|conll)> [charSetName (default=ISO-8859-1)]");
    		System.exit(1);	
    	}
		try {
			// `searchStrategy` is a static with default 2 that is not set from the arguments here,
			// so this branch only reports it or exits on an unknown value.
			if (searchStrategy == 1) {
				System.out.println("depth-first");
			}
			else
			if (searchStrategy == 2) {
				System.out.println("breadth-first");
			}
			else
			if (searchStrategy == 3) {
				System.out.println("closest-first");
			}
			else {
				System.err.println("Wrong search strategy");
				System.exit(1);
			}
			// A non-numeric third argument throws NumberFormatException, which none of the catch
			// clauses below handle.
			markingStrategy = Integer.parseInt(args[2]);
			fileFormat = args[3];
			// This must run before the MaltXML handler is built, because the handler keeps
			// references to these very collections and fills them.
			resetDataStructures();
			if (args.length == 5) charSetName = args[4];
			if (fileFormat.equals("maltxml")) {
				SAXParserFactory spf = SAXParserFactory.newInstance();
				// External general and parameter entities are switched off, so entity references
				// to outside files are not resolved while parsing.
				spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				// The handler appends sentences and header postag/deprel values directly into this
				// object's collections.
				xr.setContentHandler(new ReadMaltXML(sentences, postags, deprelsProj));
				System.out.println("Reading: " + args[0]);
				xr.parse(new InputSource(args[0]));
			} else {
				// The reader takes its charset from a static field when it opens the file, so the
				// field must be set before `readTabFile` runs.
				ReadCoNLL.setCharsetName(charSetName);
				WriteCoNLL.setCharsetName(charSetName);
				ReadCoNLL readCoNLL = new ReadCoNLL();
				readCoNLL.readTabFile(args[0]);
				// The reader has printed the error; a file it could not read whole is not written.
				if (readCoNLL.isParseError()) {
					System.exit(1);
				}
				// This replaces the vector made by `resetDataStructures`; `postags` and
				// `deprelsProj` stay empty on this path.
				sentences = readCoNLL.getSentences();
			}
			// If the deprel file is missing, `getDeprelFile` exits the program itself.
			deprelsNonproj = ReadDeprelFile.getDeprelFile(args[1],charSetName);
			for (int i = 0; i < sentences.size(); i++) {
				// Sentences are changed in place, so the writers below output the deprojectivized
				// trees.
				sentences.get(i).deprojectivizeSentence();
			}
			// Only the writers for the chosen format get created; the rest stay null, and each
			// later use repeats the same `fileFormat` test so a null writer is never called.
			WriteMaltXML writeXML = null;
			WriteMaltTab writeTAB = null;
			WriteCoNLL writeCoNLL = null;
			WriteMaltXML.setCharsetName(charSetName);
			System.out.println("Writing to ");
			if (fileFormat.equals("maltxml")) {
			    System.out.println("deprojectivized.xml...");
				writeXML = new WriteMaltXML("deprojectivized", postags, deprelsNonproj);
				writeTAB = new WriteMaltTab("deprojectivized");
			} else {
				System.out.println("deprojectivized.conll...");
				writeCoNLL = new WriteCoNLL("deprojectivized.conll");
			}
			for (Sentence s: sentences) {
				if (fileFormat.equals("maltxml")) {
					writeXML.writeSentence(s);
					writeTAB.writeSentence(s);
				} else {	
					writeCoNLL.writeSentence(s);
				}
			}
			if (fileFormat.equals("maltxml")) {
				// The tab writer receives the postag and target label sets only at close, after
				// every sentence has been written.
				writeTAB.closeWriting(postags, deprelsNonproj);
			    writeXML.closeWriting();
			} else {	
				writeCoNLL.closeWriting();
			}
		} catch (ParserConfigurationException e) {
			System.err.println(e.toString());		
			e.printStackTrace();
			System.exit(1);
		} catch (SAXException e) {
			System.err.println(e.toString());
			e.printStackTrace();
			System.exit(1);
		} catch (IOException e) {
			System.err.println(e.toString());
			e.printStackTrace();
			System.exit(1);
		}
    }
    
	/**
	 * Each call gives fresh, empty collections, so a parse never adds to an earlier one.
	 */
	private void resetDataStructures() {
		sentences=new Vector<Sentence>();
	    postags = new TreeSet<String>();
	    deprelsProj = new TreeSet<String>();
	}
    
    /**
     * Each reference line holds sentence number, word id, form, head and deprel, separated by
     * tabs. The word at that zero-based sentence and word position is looked up and compared.
     * Words with the excluded postag are skipped before counting, so they affect neither the
     * numerator nor `total`. For example, 90 matches out of 100 counted words prints 90.000%.
     */
    private void showRecall(String refFileName) {
    	int[] deprelsFreq   = new int[deprelsProj.size()]; 
    	int[] deprelBothOK  = new int[deprelsProj.size()]; 
    	int[] deprelHeadOK  = new int[deprelsProj.size()]; 
    	try {
    	    BufferedReader r = new BufferedReader(new FileReader(refFileName));
    		String s;
    		int total=0;
    		int bothOK=0;
    		int headOK=0;
    		StringTokenizer st;
    		int sentNo,wordId,head;
    		Word w;
    		String form,deprel;
    		while ((s = r.readLine()) != null) {
    			st = new StringTokenizer(s,"\t");
    			sentNo=Integer.parseInt(st.nextToken());
    			wordId=Integer.parseInt(st.nextToken());
    			w=sentences.get(sentNo).getWord(wordId);
    			form=st.nextToken();
    			head=Integer.parseInt(st.nextToken());
    			deprel=st.nextToken();
    			if (excludePostag && w.getPostag().equals(excludedPostag)) {
    				continue;
    			}
    			total++;
    			// The slot is the label's position in `deprelsProj`; a label not in that set
    			// yields -1.
    			deprelsFreq[getDeprelIndex(deprel)]++;
    			if (w.getForm().equals(form) &&
    				w.getHead()==head &&
    				w.getDeprel().equals(deprel)) {
    				bothOK++;
    				deprelBothOK[getDeprelIndex(deprel)]++;
    			}	
    			// This count drops the deprel test, so it is always at least `bothOK`.
    			if (w.getForm().equals(form) &&
    				w.getHead()==head)
    				{headOK++;deprelHeadOK[getDeprelIndex(deprel)]++;}
    		}
    		r.close();
    		System.out.println("Recall stat: " + 
    				new DecimalFormat("0.000").format((double)bothOK * 100 /total) + 
    				"% reconverted to original head and deprel; " + bothOK + "/" + total);
    		System.out.println("Recall stat: " + 
    				new DecimalFormat("0.000").format((double)headOK * 100 /total) + 
    				"% reconverted to original head only; " + headOK + "/" + total + "\n");
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    }

    /**
     * Both files are parsed as MaltXML. Only words that `isPseudoProj` marks are checked, against
     * the word at the same sentence and word index in the pt file. The softlink columns cover only
     * marked words whose start head equals the softlink file's head for that word.
     */
    private void showPrecision(String ptFileName, String softlinkFileName) 
	throws ParserConfigurationException, SAXException, IOException {
		int[] deprelsPseudoCount 		    = new int[deprelsProj.size()];
		int[] deprelsHeadCorrectCount		= new int[deprelsProj.size()];
		int[] deprelsBothCorrectCount	    = new int[deprelsProj.size()];
		int[] deprelsSoftlinkCount		    = new int[deprelsProj.size()];
		int[] deprelsSoftlinkHeadCorrectCount	= new int[deprelsProj.size()];
		int[] deprelsSoftlinkBothCorrectCount	= new int[deprelsProj.size()];
	    Vector<Sentence> ptSentences = new Vector<Sentence>() ;
	    TreeSet<String> ptPostags = new TreeSet<String>();
	    TreeSet<String> ptDeprels = new TreeSet<String>();
		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser sp = spf.newSAXParser();
		XMLReader xr = sp.getXMLReader();
		xr.setContentHandler(new ReadMaltXML(ptSentences, ptPostags, ptDeprels));
		System.out.println("Reading: " + ptFileName);
		xr.parse(new InputSource(ptFileName));
	    Vector<Sentence> softlinkSentences = new Vector<Sentence>() ;
		// The same reader is reused with a new handler; the softlink file's postag and deprel sets
		// go into throwaway sets.
		xr.setContentHandler(new ReadMaltXML(softlinkSentences, new TreeSet<String>(), new TreeSet<String>()));
		System.out.println("Reading: " + softlinkFileName);
		xr.parse(new InputSource(softlinkFileName));
		int pseudoCount=0;
		int headCorrectCount=0;
		int bothCorrectCount=0;
		// The three files are assumed to match sentence by sentence and word by word, since each
		// comparison uses the same indices i and j.
		for (int i=0;i < sentences.size();i++) {
			Sentence s=sentences.get(i);
			for (int j=0;j < s.getSentenceLength();j++) {
				if (excludePostag && s.getWord(j).getPostag().equals(excludedPostag))
					continue;
				if ( s.getWord(j).isPseudoProj() ) {
					if (s.getWord(j).getHead()==
						ptSentences.get(i).getWord(j).getHead()) {
						headCorrectCount++;
						deprelsHeadCorrectCount[getDeprelIndex(s.getWord(j).getDeprel())]++;
						if (s.getWord(j).getDeprel().equals(
								ptSentences.get(i).getWord(j).getDeprel())) {
							bothCorrectCount++;
							deprelsBothCorrectCount[getDeprelIndex(s.getWord(j).getDeprel())]++;
						}
						// Prints the sentence index followed by + when the head matches and - when
						// it does not, one line per marked word.
						System.out.println(i + "+ "); 
					} else {
						System.out.println(i + "- "); 

					}
					// Every marked arc is counted here whether or not it was correct, so it is the
					// denominator of both totals below.
					pseudoCount++;
					deprelsPseudoCount[getDeprelIndex(s.getWord(j).getDeprel())]++;
				} 
				if ( s.getWord(j).isPseudoProj() &&
	 				 s.getWord(j).getStartHead()==
					 softlinkSentences.get(i).getWord(j).getHead()
				   ) {
					if (s.getWord(j).getHead()==
						ptSentences.get(i).getWord(j).getHead()) {
						deprelsSoftlinkHeadCorrectCount[getDeprelIndex(s.getWord(j).getDeprel())]++;
						if (s.getWord(j).getDeprel().equals(
								ptSentences.get(i).getWord(j).getDeprel())) {
							deprelsSoftlinkBothCorrectCount[getDeprelIndex(s.getWord(j).getDeprel())]++;
						}
					} 
					deprelsSoftlinkCount[getDeprelIndex(s.getWord(j).getDeprel())]++;
				}
			}
		}
		// For example, 45 correct out of 60 marked arcs prints 75.000%.
		System.out.println("Precision stat: " +
				new DecimalFormat("0.000").format(((double)(bothCorrectCount)*100/(pseudoCount))) +
				"% of the marked and reconverted arcs in the pseudo-projective sentences were correctly reconverted (head and deprel); " + bothCorrectCount + "/" + (pseudoCount));
		System.out.println("Precision stat: " +
				new DecimalFormat("0.000").format(((double)(headCorrectCount)*100/(pseudoCount))) +
				"% of the marked and reconverted arcs in the pseudo-projective sentences were correctly reconverted (head only); " + headCorrectCount + "/" + (pseudoCount));
	    // Iterating `deprelsProj` in its sorted order keeps `i` equal to the slot that
	    // `getDeprelIndex` gave each label.
	    Iterator<String> deprelsItr = deprelsProj.iterator();
	    int i=0;
	    System.out.println("Precision stat per deprel proj\ndeprel\tproj\tnon-proj");
	    while (deprelsItr.hasNext()) {
	    	String deprel = deprelsItr.next();
	    	// A label gets rows only if at least one marked arc carried it.
	    	if (deprelsPseudoCount[i] != 0)
	    		System.out.println(
	    			deprel + ":\t" +
	    			new DecimalFormat("0.000").format(
	    				((double)deprelsHeadCorrectCount[i]*100)/deprelsPseudoCount[i]) +
	    			"% (" + 
	    			deprelsHeadCorrectCount[i] + 
	    			"/" + deprelsPseudoCount[i] + ");\t" +
	    			new DecimalFormat("0.000").format(
	    		    ((double)deprelsSoftlinkHeadCorrectCount[i]*100)/(deprelsSoftlinkCount[i])) +
	    		    "% (" + 
	    		    deprelsSoftlinkHeadCorrectCount[i] + 
	    		    "/" + deprelsSoftlinkCount[i] + ") (head only)");	
	    	if (deprelsPseudoCount[i] != 0)
	     		System.out.println("\t" +
	    			new DecimalFormat("0.000").format(
	    			((double)deprelsBothCorrectCount[i]*100)/deprelsPseudoCount[i]) +
	    			"% (" + 
	    			deprelsBothCorrectCount[i] + 
	    			"/" + deprelsPseudoCount[i] + ");\t" +	    		
	    			new DecimalFormat("0.000").format(
	    	    	((double)deprelsSoftlinkBothCorrectCount[i]*100)/(deprelsSoftlinkCount[i])) +
	    		    "% (" + 
	    		    deprelsSoftlinkBothCorrectCount[i] + 
	    		    "/" + deprelsSoftlinkCount[i] + ") (head and deprel)");		    		
	    	i++;
	    }
	}

	/**
	 * Returns the label's position in the set's ascending order by a linear scan. For example,
	 * with {ATR, OBJ, SUB}, "OBJ" gives 1 and an absent label gives -1.
	 */
	private int getDeprelIndex(String deprel) {
		Iterator<String> deprelsItr = deprelsProj.iterator(); 
		int i=0;		
		while (deprelsItr.hasNext()) {
			String s=deprelsItr.next();
			if (s.equals(deprel)) {
				return i;
			}
			i++;
		}
		return -1;
	}
    
    /**
     * Runs the program.
     * @param args See {@link ObneRo#ObneRo(String[])}.
     */
	public static void main(String[] args) 
    {
        // All reading, conversion and writing happens inside the constructor.
        new ObneRo(args);
    }
 
}
