package obneRo.io;

import java.util.TreeSet;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import obneRo.util.Sentence;
import obneRo.util.Word;

/**
 * SAX handler that checks element nesting with one status per element. It appends sentences and
 * words to collections owned by the caller.
 */
public class ReadMaltXML extends DefaultHandler implements ContentHandler {
    
    /** The element has not been opened yet. */
    private static final int UNDEF=-1;
    /** The element is open. */
    private static final int OPEN=0;
    /** The element has been closed. */
    private static final int CLOSED=1;
    
    /**
     * Supplied by the parser and used only for line numbers in error messages.
     */
    private Locator locator;
        
    /** Contains all sentences.*/
    private Vector<Sentence> sentences;
    
    /** The postags are retrieved and stored here.*/
    private TreeSet<String> postags;

    /** As above but with deprels.*/
    private TreeSet<String> deprels;
    
    /** Status of the parser itself. */
    private int treebankStatus;
    /** Status of the parser itself. */
    private int headStatus;
	/** Status of the parser itself. */
	private int annotationStatus;
	/** Status of the parser itself. */
	private int attributeStatus;    
	/** Status of the parser itself. */
	private int valueStatus;
	/** Status of the parser itself. */
	private int bodyStatus;
	/** Status of the parser itself. */
	private int sentenceStatus;
	/** Status of the parser itself. */
	private int wordStatus;

	/** The current xml attribute. */
	private String currentAttribute;

	/**
	 * An xml file parser that puts the sentences into a vector. For each
	 * word the values of the attributes form, postag, head and deprel are stored.
	 * 
	 * @param s
	 *            The vector used for retrieving the sentences.
	 * @param tmpPostags
	 *            The set used for retrieving all postags.
	 * @param tmpDeprels
	 *            The set used for retrieving all deprels.
	 */
    public ReadMaltXML(Vector<Sentence> s,
            			TreeSet<String> tmpPostags, TreeSet<String> tmpDeprels) {
    	// Stores the caller's references without copying, so the caller sees the results after
    	// parsing.
    	sentences=s;
        postags=tmpPostags;
        deprels=tmpDeprels;
    }
    
	/**
	 * The startup of a parse. The status of the parser is reset.
	 */
    public void startDocument() {
        // Resets all statuses so each document starts with no element seen.
        treebankStatus=UNDEF;
        headStatus=UNDEF;
        annotationStatus=UNDEF;
        attributeStatus=UNDEF;
        valueStatus=UNDEF;
        bodyStatus=UNDEF;
        sentenceStatus=UNDEF;
        wordStatus=UNDEF;
         
        currentAttribute="";
    }
    
	/**
	 * When a node is opened the value of all attribute are checked and
	 * processed.
	 * 
	 * @param namespaceURI
	 *            Not used at the moment.
	 * @param localName
	 *            Not used at the moment.
	 * @param qName
	 *            Tag name of the node.
	 * @param atts
	 *            The attribute of the node.
	 */
    public void startElement(String namespaceURI,
            String localName,
            String qName,
            Attributes atts) throws SAXException {        
		// Element names not listed below are ignored here and in endElement.
		String value;
		if (qName.equals("treebank")) {
			// Only one treebank element is allowed per document.
			if (treebankStatus != UNDEF)
				throw new SAXException("treebank element at the wrong place at line: " + locator.getLineNumber());
			treebankStatus = OPEN;
		} else if (qName.equals("head")) {
			if (treebankStatus != OPEN || headStatus != UNDEF || bodyStatus != UNDEF)
				throw new SAXException("head element at the wrong place at line: " + locator.getLineNumber());
			headStatus = OPEN;
		} else if (qName.equals("annotation")) {
			if (headStatus != OPEN || annotationStatus != UNDEF)
				throw new SAXException("annoation element at the wrong place at line: " + locator.getLineNumber());
			annotationStatus = OPEN;
		} else if (qName.equals("attribute")) {
			// Attribute, value, sentence and word are only required not to be open already, so
			// they may repeat as siblings.
			if (annotationStatus != OPEN || attributeStatus == OPEN)
				throw new SAXException("attribute element at the wrong place at line: " + locator.getLineNumber());
	        // The name stays in effect for the value elements until the next attribute element
	        // opens.
	        if ((currentAttribute=atts.getValue("name")) == null)
				throw new SAXException("attribute \"name\" is missing at line: " + locator.getLineNumber());
			attributeStatus=OPEN;
		} else if (qName.equals("value")) {
			if (attributeStatus != OPEN || valueStatus == OPEN)
				throw new SAXException("value element at the wrong place at line: " + locator.getLineNumber());
	        if ((value=atts.getValue("name")) == null)
				throw new SAXException("attribute \"name\" is missing at line: " + locator.getLineNumber());
	        // Only values under attributes named "postag" or "deprel" are collected; other names
	        // are ignored.
	        if (currentAttribute.equals("postag")) postags.add(value); else
	        if (currentAttribute.equals("deprel")) deprels.add(value);
			valueStatus=OPEN;
		} else if (qName.equals("body")) {
			// Body requires a closed head, so head must come first.
			if (treebankStatus != OPEN || headStatus != CLOSED || bodyStatus != UNDEF)
				throw new SAXException("body element at the wrong place at line: " + locator.getLineNumber());
			bodyStatus = OPEN;
		} else if (qName.equals("sentence")) {
			if (bodyStatus != OPEN || sentenceStatus == OPEN)
				throw new SAXException("sentence element at the wrong place at line: " + locator.getLineNumber());
	        // Sentence attributes are optional, and a missing one becomes "".
	        if ((value=atts.getValue("form")) == null) value="";
	        String pennpostag,head;
	        if ((pennpostag=atts.getValue("postag")) == null) pennpostag="";
	        if ((head=atts.getValue("head")) == null) head="";
			sentences.add(new Sentence(value,pennpostag,head));
			sentenceStatus = OPEN;
		} else if (qName.equals("word")) {
			if (sentenceStatus != OPEN || wordStatus == OPEN)
				throw new SAXException("sentence element at the wrong place at line: " + locator.getLineNumber());
	        String form,postag,head,deprel;
	        if ((form=atts.getValue("form")) == null)
				throw new SAXException("attribute \"form\" is missing at line: " + locator.getLineNumber());
	        if ((postag=atts.getValue("postag")) == null)
				throw new SAXException("attribute \"postag\" is missing at line: " + locator.getLineNumber());
	        if ((head=atts.getValue("head")) == null)
				throw new SAXException("attribute \"head\" is missing at line: " + locator.getLineNumber());
	        if ((deprel=atts.getValue("deprel")) == null)
				throw new SAXException("attribute \"deprel\" is missing at line: " + locator.getLineNumber());
			// The word goes to the most recently opened sentence. A non-numeric head throws
			// NumberFormatException rather than SAXException.
			sentences.lastElement().addWord(new Word(
        						form,postag,Integer.parseInt(head),deprel));
			wordStatus = OPEN;
        }
    }        

    /**
     * When a node is closed it is checked that it was opened before, and its
     * status is set to closed.
     * @param namespaceURI Not used at the moment.
     * @param localName Not used at the moment.
     * @param qName Tag name of the node.
     */
    public void endElement(String namespaceURI,
            String localName,
            String qName) throws SAXException {
		// Closing an element that is not open raises a SAXException with the current line.
		if (qName.equals("treebank")) {
			if (treebankStatus != OPEN)
				throw new SAXException("treebank element at the wrong place at line: " + locator.getLineNumber());
			treebankStatus = CLOSED;
		} else if (qName.equals("head")) {
			if (headStatus != OPEN)
				throw new SAXException("head element at the wrong place at line: " + locator.getLineNumber());
			headStatus = CLOSED;
		} else if (qName.equals("annotation")) {
			if (annotationStatus != OPEN)
				throw new SAXException("annoation element at the wrong place at line: " + locator.getLineNumber());
			annotationStatus = CLOSED;
		} else if (qName.equals("attribute")) {
			if (attributeStatus != OPEN)
				throw new SAXException("attribute element at the wrong place at line: " + locator.getLineNumber());
			attributeStatus = CLOSED;
		} else if (qName.equals("value")) {
			if (valueStatus != OPEN)
				throw new SAXException("value element at the wrong place at line: " + locator.getLineNumber());
			valueStatus = CLOSED;
		} else if (qName.equals("body")) {
			if (bodyStatus != OPEN)
				throw new SAXException("body element at the wrong place at line: " + locator.getLineNumber());
			bodyStatus = CLOSED;
		} else if (qName.equals("sentence")) {
			if (sentenceStatus != OPEN)
				throw new SAXException("sentence element at the wrong place at line: " + locator.getLineNumber());
			sentenceStatus = CLOSED;
		} else if (qName.equals("word")) {
			if (wordStatus != OPEN)
				throw new SAXException("sentence element at the wrong place at line: " + locator.getLineNumber());
			wordStatus = CLOSED;
		}
    }

    /**
     * @param locator The locator to set.
     */
    public void setDocumentLocator(Locator locator) {
        this.locator = locator;
    }
}
