/*
 * Stand-in for the Marge Bluetooth library, which no registry serves: written from
 * JanKenPon's calls alone, over javax.bluetooth (BlueCove).
 */
package net.java.dev.marge.entity.config;

import javax.bluetooth.UUID;

import net.java.dev.marge.communication.CommunicationListener;

public class ServerConfiguration {
	private final CommunicationListener listener;
	private int maxNumberOfConnections;
	private UUID uuid;
	private String serverName;

	public ServerConfiguration(CommunicationListener listener) {
		this.listener = listener;
	}

	public CommunicationListener getCommunicationListener() {
		return listener;
	}

	public int getMaxNumberOfConnections() {
		return maxNumberOfConnections;
	}

	public void setMaxNumberOfConnections(int maxNumberOfConnections) {
		this.maxNumberOfConnections = maxNumberOfConnections;
	}

	public UUID getUuid() {
		return uuid;
	}

	public void setUuid(UUID uuid) {
		this.uuid = uuid;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
}
