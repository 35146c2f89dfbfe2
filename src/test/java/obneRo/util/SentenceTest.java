/*
 * Builds small trees by hand and checks deprojectivizeSentence under each marking, search and
 * selection strategy, with no match, and on cycles and heads out of range. The strategies are
 * static fields of ObneRo, so every test's settings are reset after it.
 */
package obneRo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import obneRo.ObneRo;

/**
 * The rules of deprojectivizeSentence.
 */
public class SentenceTest {

    /** A sentence of words given as "form postag head deprel". */
    private static Sentence tree(String... words) {
        // Each word string is split on spaces into form, postag, head and deprel, so no field may
        // hold a space.
        Sentence s = new Sentence("", "", "");
        for (String w : words) {
            String[] f = w.split(" ");
            s.addWord(new Word(f[0], f[1], Integer.parseInt(f[2]), f[3]));
        }
        return s;
    }

    @After
    public void resetStrategies() {
        // Tests that set no strategy rely on these: marking by deprel, breadth-first search and
        // top-down selection.
        ObneRo.markingStrategy = 0;
        ObneRo.searchStrategy = 2;
        ObneRo.selectionStrategy = 2;
    }

    @Test
    public void eachMarkingStrategyNamesItsHead() {
        // Node 3 is still marked when word 5 (less deep) is taken: it matches by "OBJ".
        String[][] cases = {{"0", "OBJ", "2"}, {"1", "NN", "4"}, {"4", "OBJ|NN", "3"}, {"6", "OBJ|2", "3"}};
        for (String[] c : cases) {
            ObneRo.markingStrategy = Integer.parseInt(c[0]);
            // Word 5 (depth 2) goes before word 3 (depth 3), and its candidates, breadth-first,
            // are 2, 4, 3. OBJ matches 2's deprel, NN first matches 4's postag (2 is NNS), and
            // OBJ|NN and OBJ|2 first match 3.
            Sentence s = tree("saw VBD 0 ROOT", "dog NNS 1 OBJ", "cat NN 2 OBJ|ATR", "the NN 1 ATR", "x X 1 D|" + c[1]);
            assertTrue(s.deprojectivizeSentence());
            assertEquals("strategy " + c[0], Integer.parseInt(c[2]), s.getWord(4).getHead());
            assertEquals("D", s.getWord(4).getDeprel());
        }
    }

    @Test
    public void searchStrategiesTryCandidatesInTheirOrder() {
        // Y stands at 3 (first depth-first), 4 (first breadth-first), 7 and 9 (closest to 8, 7 on the left).
        int[] expected = {3, 4, 7};
        for (int strategy = 1; strategy <= 3; strategy++) {
            ObneRo.searchStrategy = strategy;
            // Candidates of word 8 under 1: depth-first 2, 3, ...; breadth-first 2, 4, 9, 3, ...;
            // closest-first puts 7 and 9 first.
            Sentence s = tree("h V 0 ROOT", "a V 1 X", "b N 2 Y", "c N 1 Y", "d N 4 X",
                              "e N 5 X", "f N 6 Y", "x N 1 D|Y", "g N 1 Y");
            s.deprojectivizeSentence();
            assertEquals("strategy " + strategy, expected[strategy - 1], s.getWord(7).getHead());
        }
    }

    @Test
    public void selectionStrategyOrdersTheMarkedWords() {
        // Top-down moves B (5) under K (4) first, so that A (3) finds it below H (2).
        String[] words = {"R V 0 ROOT", "H V 1 OBJ", "A N 2 D|Z", "K N 2 SBJ", "B N 1 Z|SBJ"};
        Sentence topDown = tree(words);
        topDown.deprojectivizeSentence();
        assertEquals(4, topDown.getWord(4).getHead());
        assertEquals(5, topDown.getWord(2).getHead());
        ObneRo.selectionStrategy = 1;
        // Left to right takes A first; B is still under R then, so below H A finds only K, which
        // is not Z.
        Sentence leftToRight = tree(words);
        leftToRight.deprojectivizeSentence();
        assertEquals(2, leftToRight.getWord(2).getHead());
        assertEquals("D", leftToRight.getWord(2).getDeprel());
    }

    @Test
    public void noMatchKeepsTheHead() {
        Sentence s = tree("saw VBD 0 ROOT", "dog NN 1 OBJ", "was VBD 1 NMOD|PRD");
        assertTrue(s.deprojectivizeSentence());
        assertEquals(1, s.getWord(2).getHead());
        assertEquals("NMOD", s.getWord(2).getDeprel());
        assertFalse(tree("saw VBD 0 ROOT", "dog NN 1 OBJ").deprojectivizeSentence());
    }

    @Test(timeout = 5000)
    public void endsOnCyclesAndHeadsOutOfRange() {
        // Words 1 and 2 form a cycle, and word 3's head 99 is past the end; neither marked word
        // finds a candidate, so each keeps its head and drops its mark.
        Sentence s = tree("a X 2 A", "b X 1 D|A", "c X 99 D|A");
        assertTrue(s.deprojectivizeSentence());
        assertEquals(1, s.getWord(1).getHead());
        assertEquals("D", s.getWord(2).getDeprel());
    }
}
