/*
 * Stand-in for the Marge Bluetooth library, which no registry serves: written from
 * JanKenPon's calls alone, over javax.bluetooth (BlueCove).
 */
package net.java.dev.marge.entity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.StreamConnection;

import net.java.dev.marge.communication.CommunicationListener;

/**
 * One RFCOMM link. RFCOMM is a byte stream, so each message goes with its length before it and
 * reaches the other side whole.
 */
public class ClientDevice {
	private final StreamConnection connection;
	private final CommunicationListener listener;
	private DataOutputStream out;
	private boolean listening;

	public ClientDevice(StreamConnection connection, CommunicationListener listener) {
		this.connection = connection;
		this.listener = listener;
	}

	/**
	 * Hands each message that arrives to receiveMessage, on a thread of its own, until the link
	 * fails. Calling it again on a link already listened to does nothing.
	 */
	public synchronized void startListening() {
		if (listening) {
			return;
		}
		listening = true;
		new Thread() {
			public void run() {
				try {
					DataInputStream in = connection.openDataInputStream();
					while (true) {
						byte[] msg = new byte[in.readInt()];
						in.readFully(msg);
						listener.receiveMessage(msg);
					}
				} catch (IOException ex) {
					listener.errorOnReceiving(ex);
				}
			}
		}.start();
	}

	public synchronized void send(byte[] msg) {
		try {
			if (out == null) {
				out = connection.openDataOutputStream();
			}
			out.writeInt(msg.length);
			out.write(msg);
			out.flush();
		} catch (IOException ex) {
			listener.errorOnSending(ex);
		}
	}
}
