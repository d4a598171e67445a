/*
 * Stand-in for the Marge Bluetooth library, which no registry serves: written from
 * JanKenPon's calls alone, over javax.bluetooth (BlueCove).
 */
package net.java.dev.marge.communication;

import java.io.IOException;

import javax.bluetooth.RemoteDevice;

import net.java.dev.marge.entity.ServerDevice;

public interface ConnectionListener {
	void connectionEstablished(ServerDevice server, RemoteDevice device);

	void errorOnConnection(IOException ex);
}
