/*
 * Choosing Reload... and Play clears the list at once, leaving Play Solo selected, and a new
 * search lists the other phone again.
 */
package br.blog.manifesto.jankenpon;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ReloadTest extends Phones {

	@Test
	public void reloadClearsTheListAndSearchesAgain() throws Exception {
		Phone other = new Phone();
		start();
		waitFor("2 Reload...");
		key("select 2");
		key("item 1 Play");
		assertTrue(key("show").contains("*0 Play Solo [Play]"));
		String list = waitFor("Reload...");
		assertTrue(list, list.contains("1 " + other.name + "\n    2 Reload..."));
	}
}
