/*
 * Stand-in for the Marge Bluetooth library, which no registry serves: written from
 * JanKenPon's calls alone, over javax.bluetooth (BlueCove).
 */
package net.java.dev.marge.inquiry;

import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;

public interface ServiceSearchListener {
	void serviceSearchCompleted(RemoteDevice device, ServiceRecord[] services);

	void deviceNotReachable();

	void serviceSearchError();
}
