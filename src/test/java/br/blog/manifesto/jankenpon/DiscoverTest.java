/*
 * With one other phone on the air, the MIDlet's list shows that phone's name as row 1, then
 * Reload... as row 2.
 */
package br.blog.manifesto.jankenpon;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DiscoverTest extends Phones {

	@Test
	public void listsFoundPhonesThenReload() throws Exception {
		Phone other = new Phone();
		start();
		String list = waitFor("Reload...");
		assertTrue(list, list.contains("1 " + other.name + "\n    2 Reload..."));
	}
}
