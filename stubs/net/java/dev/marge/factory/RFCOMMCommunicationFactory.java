/*
 * Stand-in for the Marge Bluetooth library, which no registry serves: written from
 * JanKenPon's calls alone, over javax.bluetooth (BlueCove).
 */
package net.java.dev.marge.factory;

import java.io.IOException;

import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

import net.java.dev.marge.communication.ConnectionListener;
import net.java.dev.marge.entity.ClientDevice;
import net.java.dev.marge.entity.ServerDevice;
import net.java.dev.marge.entity.config.ClientConfiguration;
import net.java.dev.marge.entity.config.ServerConfiguration;

public class RFCOMMCommunicationFactory implements CommunicationFactory {

	/**
	 * Offers the service on the caller's Bluetooth stack and returns. A thread of its own accepts up
	 * to the configured number of connections, then withdraws the service, so that other phones
	 * find it busy.
	 */
	public void waitClients(final ServerConfiguration conf, final ConnectionListener listener) {
		final StreamConnectionNotifier notifier;
		try {
			notifier = (StreamConnectionNotifier) Connector.open("btspp://localhost:" + conf.getUuid() + ";name="
					+ conf.getServerName());
		} catch (IOException ex) {
			listener.errorOnConnection(ex);
			return;
		}
		new Thread() {
			public void run() {
				ServerDevice server = new ServerDevice();
				try {
					for (int i = 0; i < conf.getMaxNumberOfConnections(); i++) {
						StreamConnection connection = notifier.acceptAndOpen();
						server.addClient(new ClientDevice(connection, conf.getCommunicationListener()));
						listener.connectionEstablished(server, RemoteDevice.getRemoteDevice(connection));
					}
					notifier.close();
				} catch (IOException ex) {
					listener.errorOnConnection(ex);
				}
			}
		}.start();
	}

	public ClientDevice connectToServer(ClientConfiguration conf) throws IOException {
		String url = conf.getService().getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
		return new ClientDevice((StreamConnection) Connector.open(url), conf.getCommunicationListener());
	}
}
