/*
 * The MIDlet challenges a phone that serves the game. After a syn from the serving phone and three
 * alternating oks, the MIDlet's Pedra beats the other's Tesoura. It then stores one record:
 * address and name, then win, lose and tie counts 1, 0, 0.
 */
package br.blog.manifesto.jankenpon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.bluetooth.RemoteDevice;

import org.junit.Test;

public class ChallengeTest extends Phones {

	@Test
	public void challengesAFoundPhonePlaysAndSavesTheScore() throws Exception {
		Phone other = new Phone();
		other.serve();
		start();
		waitFor("Reload...");
		key("select 1");
		key("item 1 Play");
		waitFor("Waiting...");
		assertTrue(other.next() instanceof RemoteDevice);
		other.send("syn");
		assertEquals("ok", other.next());
		other.send("ok");
		assertEquals("ok", other.next());
		challengedBy(other);
		key("item 0 Ok");
		assertEquals("Pedra", other.next());
		other.send("Tesoura");
		waitFor("Você Venceu!");
		assertArrayEquals(new String[] {other.address, other.name, "1", "0", "0"}, records()[0]);
	}
}
