/*
 * Another phone connects to the game the MIDlet offers and sends Papel even before the player
 * picks Pedra, so it wins. The MIDlet then raises that phone's existing lose count from 2 to 3 in
 * place, without adding a record.
 */
package br.blog.manifesto.jankenpon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ChallengedTest extends Phones {

	@Test
	public void answersAChallengePlaysAndUpdatesTheScore() throws Exception {
		Phone other = new Phone();
		start();
		addRecord("0012AB", "Bob", "3", "1", "0");
		addRecord(other.address, other.name, "0", "2", "0");
		other.connect();
		assertEquals("syn", other.next());
		other.send("ok");
		assertEquals("ok", other.next());
		other.send("ok");
		other.send("Papel");
		challengedBy(other);
		key("item 0 Ok");
		assertEquals("Pedra", other.next());
		waitFor("Você Perdeu!");
		String[][] records = records();
		assertEquals(2, records.length);
		assertArrayEquals(new String[] {other.address, other.name, "0", "3", "0"}, records[1]);
	}
}
