/*
 * A solo game played with Pedra offers Tchau!, which closes the MIDlet back to the launcher list.
 */
package br.blog.manifesto.jankenpon;

import org.junit.Test;

public class ExitTest extends Phones {

	@Test
	public void tchauEndsTheMidlet() throws Exception {
		start();
		key("item 1 Play");
		waitFor("0 ImageItem Pedra");
		key("item 0 Ok");
		waitFor("[Tchau!]");
		key("cmd Tchau!");
		waitFor("List \"Launcher\"");
	}
}
