package obneRo.util;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import obneRo.ObneRo;

/**
 * A sentence: its words in order, and the sentence attributes of a MaltXML file.
 * A word's position is its index + 1; head 0 is the root.
 */
public class Sentence {

    /** The words, in order. */
    private Vector<Word> words;
    /** The number of the sentence in its file. */
    private int sentNo;
    /** The sentence attributes form, postag and head ("" when absent, "?" for CoNLL). */
    private String form, postag, head;

    /**
     * A sentence holding the given words.
     * @param wordsw the words, in order
     * @param sentNow the number of the sentence in its file
     * @param formw the form attribute
     * @param postagw the postag attribute
     * @param headw the head attribute
     */
    public Sentence(Vector<Word> wordsw, int sentNow, String formw, String postagw, String headw) {
        words = wordsw;
        sentNo = sentNow;
        form = formw;
        postag = postagw;
        head = headw;
    }

    /**
     * A sentence with no words yet, see {@link Sentence#addWord(Word)}.
     * @param formw the form attribute
     * @param postagw the postag attribute
     * @param headw the head attribute
     */
    public Sentence(String formw, String postagw, String headw) {
        this(new Vector<Word>(), 0, formw, postagw, headw);
    }

    public void addWord(Word w) {
        words.add(w);
    }

    /**
     * @param index the index of the word, its position - 1
     * @return the word
     */
    public Word getWord(int index) {
        return words.get(index);
    }

    public int getSentenceLength() {
        return words.size();
    }

    public String getForm() {
        return form;
    }

    public String getPostag() {
        return postag;
    }

    public String getHead() {
        return head;
    }

    /**
     * Puts each marked word (see {@link Word#isPseudoProj()}) back under its syntactic head,
     * the first of its candidates (see {@link Sentence#getCandidates(int, int[])}) that its mark
     * names, and gives it its original deprel. Without such a candidate it keeps its head.
     * The marked words are taken in the order of {@link ObneRo#selectionStrategy}:
     * 1 = left to right; 2 = top-down, by depth in the tree as read, left to right within a depth.
     * @return true if the sentence holds a marked word
     */
    public boolean deprojectivizeSentence() {
        Vector<Integer> marked = new Vector<Integer>();
        final int[] depth = new int[words.size() + 1];
        for (int pos = 1; pos <= words.size(); pos++) {
            if (getWord(pos - 1).isPseudoProj()) {
                marked.add(pos);
            }
            // Arcs up to the root; a cycle stops after as many steps as there are words.
            int h = pos;
            while (h > 0 && h <= words.size() && depth[pos] <= words.size()) {
                h = getWord(h - 1).getHead();
                depth[pos]++;
            }
        }
        if (ObneRo.selectionStrategy == 2) {
            // The sort is stable, so left to right stays within a depth.
            Collections.sort(marked, new Comparator<Integer>() {
                public int compare(Integer a, Integer b) {
                    return depth[a] - depth[b];
                }
            });
        }
        for (int pos : marked) {
            Word w = getWord(pos - 1);
            String deprel = w.getDeprel('|', true);
            String mark = w.getDeprel('|', false);
            int[] level = new int[words.size() + 1];
            int newHead = -1;
            for (int node : getCandidates(pos, level)) {
                if (isMarkedHead(getWord(node - 1), level[node], mark)) {
                    newHead = node;
                    break;
                }
            }
            if (newHead != -1) {
                w.setHead(newHead, deprel);
            } else {
                w.setDeprel(deprel);
            }
        }
        return !marked.isEmpty();
    }

    /**
     * Gives the nodes below the head of the word at position pos, leaving out the head, the word
     * and the nodes below the word, in the order of {@link ObneRo#searchStrategy}:
     * 1 = depth-first; 2 = breadth-first; 3 = closest-first (the left one first on a tie).
     * @param pos the position of the word
     * @param level filled with how many levels below the head each node stands
     * @return the positions of the nodes
     */
    private Vector<Integer> getCandidates(final int pos, int[] level) {
        int top = getWord(pos - 1).getHead();
        boolean[] seen = new boolean[words.size() + 1];
        seen[pos] = true;
        if (top > 0 && top <= words.size()) {
            seen[top] = true;
        }
        Vector<Integer> candidates = new Vector<Integer>();
        // A stack for depth-first, else a queue.
        Vector<Integer> todo = new Vector<Integer>();
        todo.add(top);
        while (!todo.isEmpty()) {
            int node = (ObneRo.searchStrategy == 1) ? todo.remove(todo.size() - 1) : todo.remove(0);
            if (node != top) {
                candidates.add(node);
            }
            Vector<Integer> children = new Vector<Integer>();
            for (int i = 1; i <= words.size(); i++) {
                if (!seen[i] && getWord(i - 1).getHead() == node) {
                    seen[i] = true;
                    level[i] = (node == top) ? 1 : level[node] + 1;
                    children.add(i);
                }
            }
            if (ObneRo.searchStrategy == 1) {
                Collections.reverse(children);
            }
            todo.addAll(children);
        }
        if (ObneRo.searchStrategy == 3) {
            Collections.sort(candidates, new Comparator<Integer>() {
                public int compare(Integer a, Integer b) {
                    int distance = Math.abs(a - pos) - Math.abs(b - pos);
                    return (distance != 0) ? distance : a - b;
                }
            });
        }
        return candidates;
    }

    /**
     * Tells whether node is the syntactic head that mark names, by {@link ObneRo#markingStrategy}:
     * 0 = its deprel; 1 = its postag; 4 = deprel|postag; 6 = deprel|levels below the current head.
     * A marked node is compared by its original deprel.
     * @param node the candidate
     * @param level how many levels below the current head node stands
     * @param mark the part of the marked deprel after the first '|'
     * @return true if it is the syntactic head
     */
    private boolean isMarkedHead(Word node, int level, String mark) {
        String deprel = node.getDeprel('|', true);
        switch (ObneRo.markingStrategy) {
        case 0: return mark.equals(deprel);
        case 1: return mark.equals(node.getPostag());
        case 4: return mark.equals(deprel + "|" + node.getPostag());
        case 6: return mark.equals(deprel + "|" + level);
        default: return false;
        }
    }
}
