/*
 * Stand-in for the Marge Bluetooth library, which no registry serves: written from
 * JanKenPon's calls alone, over javax.bluetooth (BlueCove).
 */
package net.java.dev.marge.entity;

import java.util.Vector;

/**
 * The links a server has accepted. Without broadcast a message goes to the newest link only.
 */
public class ServerDevice {
	private final Vector links = new Vector();
	private boolean broadcast;

	public void addClient(ClientDevice link) {
		links.addElement(link);
	}

	public void startListening() {
		for (int i = 0; i < links.size(); i++) {
			((ClientDevice) links.elementAt(i)).startListening();
		}
	}

	public void setEnableBroadcast(boolean broadcast) {
		this.broadcast = broadcast;
	}

	public void send(byte[] msg) {
		for (int i = broadcast ? 0 : links.size() - 1; i < links.size(); i++) {
			((ClientDevice) links.elementAt(i)).send(msg);
		}
	}
}
