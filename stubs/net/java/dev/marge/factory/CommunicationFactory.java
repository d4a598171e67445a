/*
 * Stand-in for the Marge Bluetooth library, which no registry serves: written from
 * JanKenPon's calls alone, over javax.bluetooth (BlueCove).
 */
package net.java.dev.marge.factory;

import java.io.IOException;

import net.java.dev.marge.communication.ConnectionListener;
import net.java.dev.marge.entity.ClientDevice;
import net.java.dev.marge.entity.config.ClientConfiguration;
import net.java.dev.marge.entity.config.ServerConfiguration;

public interface CommunicationFactory {
	void waitClients(ServerConfiguration conf, ConnectionListener listener);

	ClientDevice connectToServer(ClientConfiguration conf) throws IOException;
}
