/*
 * Playing solo with item 2, Tesoura, shows the judged outcome, the player's Tesoura and an
 * opponent move that may be any of the three, each with a picture. It writes no record.
 */
package br.blog.manifesto.jankenpon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SoloTest extends Phones {

	@Test
	public void showsTheResultOfARandomMoveAndSavesNothing() throws Exception {
		start();
		key("item 1 Play");
		waitFor("0 ImageItem Pedra");
		key("item 2 Ok");
		String result = waitFor("[Tchau!]");
		assertTrue(result, result.matches("(?s).*\n0 ImageItem (Você Venceu!|Você Perdeu!|Empatou!) \\(picture\\).*"
				+ "\n1 ImageItem Tesoura \\(picture\\).*\n2 ImageItem (Pedra|Papel|Tesoura) \\(picture\\).*"));
		assertEquals(0, records().length);
	}
}
