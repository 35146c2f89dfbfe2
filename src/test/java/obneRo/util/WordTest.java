/*
 * Checks that a marked deprel splits at its first bar only, that setHead to the current head
 * records nothing, and that a move to head 4 records NMOD while the word stays marked.
 */
package obneRo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The rules of Word that deprojectivization rests on.
 */
public class WordTest {

    @Test
    public void marksSplitAtTheFirstBarAndMovesKeepTheMarkedDeprel() {
        Word w = new Word("was", "VBD", 2, "NMOD|OBJ|NN");
        assertTrue(w.isPseudoProj());
        assertEquals("NMOD", w.getDeprel('|', true));
        assertEquals("OBJ|NN", w.getDeprel('|', false));
        w.setHead(2, "NMOD");
        assertEquals(0, w.getFormerHeadsDeprelCount());
        w.setHead(4, "OBJ");
        assertEquals("NMOD", w.getFormerHeadsDeprel(0));
        assertTrue(w.isPseudoProj());
    }
}
