/*
 * Checks the MIDlet's game logic and record codec directly, without Bluetooth. It covers all nine
 * move pairings against their judged outcomes, and the colon-joined writeUTF record format,
 * including a name that holds a colon and a record cut short.
 */
package br.blog.manifesto.jankenpon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;

import org.junit.BeforeClass;
import org.junit.Test;

public class RulesTest extends Phones {

	@BeforeClass
	public static void startSolo() throws Exception {
		start();
		key("item 1 Play");
	}

	@Test
	public void resultadoJudgesAllNineGames() throws Exception {
		String[] moves = {"Pedra", "Papel", "Tesoura"};
		String[] outcomes = {"Empatou!", "Você Venceu!", "Você Perdeu!"};
		for (int mine = 0; mine < 3; mine++) {
			for (int theirs = 0; theirs < 3; theirs++) {
				// The opponent's move goes in as if it came over the link, then the player's move
				// is played; the result form holds outcome, mine and theirs as alt texts.
				midlet.receiveMessage(moves[theirs].getBytes());
				midlet.sendMessage(moves[mine]);
				Form result = midlet.getResultado();
				// The + 3 keeps % non-negative: mine Pedra (0) against Papel (1) gives (0 - 1 + 3)
				// % 3 = 2, Você Perdeu!; equal moves give 0, Empatou!.
				String shown = "";
				for (int i = 0; i < result.size(); i++) {
					shown += ((ImageItem) result.get(i)).getAltText() + " ";
				}
				// Each move beats the one before it, Pedra beats Tesoura.
				assertEquals(outcomes[(mine - theirs + 3) % 3] + " " + moves[mine] + " " + moves[theirs] + " ", shown);
			}
		}
	}

	@Test
	public void recordsAreFiveFieldsJoinedByColons() throws Exception {
		ByteArrayOutputStream utf = new ByteArrayOutputStream();
		new DataOutputStream(utf).writeUTF("0012AB:Bob:3:1:0");
		assertArrayEquals(utf.toByteArray(), midlet.toByte(new String[] {"0012AB", "Bob", "3", "1", "0"}));
		assertArrayEquals(new String[] {"0012AB", "Bob", "3", "1", "0"}, midlet.fromBytes(utf.toByteArray()));
		String[] named = {"0012AB", "Ana:N95", "3", "1", "0"};
		assertArrayEquals(named, midlet.fromBytes(midlet.toByte(named)));
		utf.reset();
		// With two fields only, even the name comes back null.
		new DataOutputStream(utf).writeUTF("0012AB:Bob");
		assertArrayEquals(new String[] {"0012AB", null, null, null, null}, midlet.fromBytes(utf.toByteArray()));
	}
}
