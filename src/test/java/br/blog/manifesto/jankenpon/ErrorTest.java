/*
 * Choosing a phone that has no game service shows the Indisponível alert, and OK returns to the
 * main form. A phone that connects and then loses its Bluetooth stack during the match ends the
 * MIDlet, which leaves MicroEmulator's launcher showing.
 */
package br.blog.manifesto.jankenpon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.intel.bluetooth.BlueCoveImpl;

public class ErrorTest extends Phones {

	@Test
	public void aPhoneWithoutTheGameIsUnavailableAndALostMatchEnds() throws Exception {
		new Phone();
		start();
		waitFor("Reload...");
		key("select 1");
		key("item 1 Play");
		assertTrue(waitFor("Alert \"Indisponível\"").contains("Disputa indisponível!"));
		key("cmd OK");
		waitFor("Play Solo");

		Phone other = new Phone();
		other.connect();
		assertEquals("syn", other.next());
		other.send("ok");
		assertEquals("ok", other.next());
		waitFor("Jan Ken Pon with");
		other.run(BlueCoveImpl::shutdownThreadBluetoothStack);
		waitFor("List \"Launcher\"");
	}
}
