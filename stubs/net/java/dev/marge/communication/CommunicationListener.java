/*
 * Stand-in for the Marge Bluetooth library, which no registry serves: written from
 * JanKenPon's calls alone, over javax.bluetooth (BlueCove).
 */
package net.java.dev.marge.communication;

import java.io.IOException;

public interface CommunicationListener {
	void receiveMessage(byte[] msg);

	void errorOnReceiving(IOException ex);

	void errorOnSending(IOException ex);
}
