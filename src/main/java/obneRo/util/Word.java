package obneRo.util;

import java.util.Iterator;
import java.util.Vector;

public class Word {
    
    private int id, head, phead, startHead; //startHead: head given at construction
    private String form, lemma, cpostag, postag, feats, deprel, pdeprel, startDeprel;
    private Vector<String> formerHeadsDeprel; // deprels replaced when both the head and the deprel of this node changed
    private boolean pseudoproj;
    private String complexity;
    
    
    public Word(int idw, String formw, String lemmaw, String cpostagw, String postagw, String featsw, int headw, String deprelw, int pheadw, String pdeprelw) {
        id = idw;
        form = formw;
        lemma = lemmaw;
        cpostag = cpostagw;
        postag = postagw;
        feats = featsw;
        head = headw;
        // startHead and startDeprel keep the initial values, while head and deprel change later.
        startHead = headw; 
        deprel = deprelw; 
        startDeprel = deprelw;
        phead = pheadw;
        pdeprel = pdeprelw;
        formerHeadsDeprel = new Vector<String>();
        // Computed only from the deprel given at construction; setDeprel and setHead never update
        // it, so it keeps its first value. A null deprel throws here.
        pseudoproj = (deprel.indexOf("|")!=-1);
        complexity = "";
    }
    
       
    /**
     * This constructor leaves id and phead at 0 and lemma, cpostag, feats and pdeprel null, so
     * toString prints "0" for phead and "null" for those fields.
     */
    public Word(String formw, String postagw, int headw, String deprelw) {
        form = formw;
        postag = postagw;
        head = headw;
        startHead = headw; 
        deprel = deprelw; 
        startDeprel = deprelw;
        formerHeadsDeprel = new Vector<String>();
        pseudoproj = (deprel.indexOf("|")!=-1);
        complexity = "";
    }
    
    public String getForm() {
        return form;
    }
    
    public String getPostag() {
        return postag;
    }
    
    public int getHead() {
        return head;
    }
    
    public String getDeprel() {
        return deprel;
    }
    
    /**
     * Si wantFirstTag est à vrai, la fonction renvoie la partie de la 
     * décoration située avant splitChar, et sinon celle située après.
     * Si splitChar est absent, la décoration entière est renvoyée.
     * @param splitChar le caractère utilisé comme séparateur entre les 2 parties
     * @param wantFirstTag si à vrai, signifie que le paramètre demandé se trouve avant le splitChar
     * @return une partie de la décoration de la fonction syntaxique de l'arc sortant
     */
    public String getDeprel(char splitChar, boolean wantFirstTag) {
        // Only the first splitChar splits. With '|': "a|b" gives "a" or "b", and "a|b|c" gives "a"
        // or "b|c".
        int pos = deprel.indexOf(splitChar);
        if(pos==-1) return deprel;
        else if(wantFirstTag) return deprel.substring(0, pos);
        return deprel.substring(pos+1);
    }
    
    
    public String getFormerHeadsDeprel(int index) {
        return formerHeadsDeprel.get(index);
    }
    
    
    public Iterator getFormerHeadsDeprelIterator() {
        return formerHeadsDeprel.iterator();
    }
    
    public int getFormerHeadsDeprelCount() {
        return formerHeadsDeprel.size();
    }
    
    public boolean isPseudoProj() {
        return pseudoproj;
    }
    
    public boolean hasChangedHead() {
        // Compares with startHead, which setStartHead can move. A head changed and then set back
        // reports false.
        return (startHead != head);
    }
    
    /**
     * Set the new head and deprel of the word. 
     * When both the head and the deprel change, the previous deprel is stored in formerHeadsDeprel.
     * @param newHead the new Head
     * @param newDeprel the new dependency
     */
    
    public void setHead(int newHead, String newDeprel) {
        // Must run before head and deprel are overwritten so the old deprel is what gets saved.
        // Changing only the head or only the deprel records nothing. A null newDeprel throws here.
        if(newHead != head && !newDeprel.equals(deprel)) 
            formerHeadsDeprel.add(deprel);
        head = newHead;
        this.setDeprel(newDeprel);
    }
    
    public void setDeprel(String newDeprel) {
        deprel = newDeprel;
    }
    
    public void setPostag(String newPostag) {
        postag = newPostag;
    }


    /**
     * @return the startDeprel
     */
    public String getStartDeprel() {
        return startDeprel;
    }


    /**
     * @param startDeprel the startDeprel to set
     */
    public void setStartDeprel(String startDeprel) {
        this.startDeprel = startDeprel;
    }


    /**
     * @return the startHead
     */
    public int getStartHead() {
        return startHead;
    }


    /**
     * @param startHead the startHead to set
     */
    public void setStartHead(int startHead) {
        this.startHead = startHead;
    }


    /**
     * @return the complexity
     */
    public String getComplexity() {
        return complexity;
    }


    /**
     * @param complexity the complexity to set
     */
    public void setComplexity(String complexity) {
        this.complexity = complexity;
    }


    /**
     * @return the id
     */
    public int getId() {
        return id;
    }


    /**
     * @param id the id to set
     */
    public void setId(int id) {
        this.id = id;
    }


    /**
     * @return the lemma
     */
    public String getLemma() {
        return lemma;
    }


    /**
     * @param lemma the lemma to set
     */
    public void setLemma(String lemma) {
        this.lemma = lemma;
    }


    /**
     * @return the pdeprel
     */
    public String getPdeprel() {
        return pdeprel;
    }


    /**
     * @param pdeprel the pdeprel to set
     */
    public void setPdeprel(String pdeprel) {
        this.pdeprel = pdeprel;
    }


    /**
     * @return the phead
     */
    public int getPhead() {
        return phead;
    }


    /**
     * @param phead the phead to set
     */
    public void setPhead(int phead) {
        this.phead = phead;
    }


    /**
     * @return the cpostag
     */
    public String getCpostag() {
        return cpostag;
    }


    /**
     * @param cpostag the cpostag to set
     */
    public void setCpostag(String cpostag) {
        this.cpostag = cpostag;
    }


    /**
     * @return the feats
     */
    public String getFeats() {
        return feats;
    }


    /**
     * @param feats the feats to set
     */
    public void setFeats(String feats) {
        this.feats = feats;
    }

    @Override
    public String toString() {
        // Ten tab-separated columns in constructor order. Only phead -1 prints as "_".
        return id+"\t"+form+"\t"+lemma+"\t"+cpostag+"\t"+postag+"\t"+feats+"\t"+head+"\t"+deprel+"\t"+((phead==-1)?"_":String.valueOf(phead))+"\t"+pdeprel;
    }
    
}
