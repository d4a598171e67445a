/*
 * Stand-in for the Marge Bluetooth library, which no registry serves: written from
 * JanKenPon's calls alone, over javax.bluetooth (BlueCove).
 */
package net.java.dev.marge.entity.config;

import javax.bluetooth.ServiceRecord;

import net.java.dev.marge.communication.CommunicationListener;

public class ClientConfiguration {
	private final ServiceRecord service;
	private final CommunicationListener listener;

	public ClientConfiguration(ServiceRecord service, CommunicationListener listener) {
		this.service = service;
		this.listener = listener;
	}

	public ServiceRecord getService() {
		return service;
	}

	public CommunicationListener getCommunicationListener() {
		return listener;
	}
}
