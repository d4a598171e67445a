/*
 * At launch the main form shows Results and a selected Play Solo row, and the MIDlet already
 * offers a game service that another phone can find.
 */
package br.blog.manifesto.jankenpon;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends Phones {

	@Test
	public void showsTheListAndOffersTheGame() throws Exception {
		start();
		String list = key("show");
		assertTrue(list, list.startsWith("Form \"Jan Ken Pon!\"") && list.contains("0 StringItem Results")
				&& list.contains("*0 Play Solo"));
		assertNotNull(new Phone().find());
	}
}
