/*
 * Stand-in for the Marge Bluetooth library, which no registry serves: written from
 * JanKenPon's calls alone, over javax.bluetooth (BlueCove).
 */
package net.java.dev.marge.inquiry;

import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;

public class ServiceDiscoverer {
	private static ServiceDiscoverer instance;

	public static synchronized ServiceDiscoverer getInstance() {
		if (instance == null) {
			instance = new ServiceDiscoverer();
		}
		return instance;
	}

	/**
	 * A device that holds none of the services is reported as a search error.
	 */
	public void startSearch(UUID[] uuids, final RemoteDevice device, final ServiceSearchListener listener)
			throws BluetoothStateException {
		final Vector found = new Vector();
		LocalDevice.getLocalDevice().getDiscoveryAgent().searchServices(null, uuids, device, new DiscoveryListener() {
			public void deviceDiscovered(RemoteDevice remote, DeviceClass cl) {
			}

			public void inquiryCompleted(int discType) {
			}

			public void servicesDiscovered(int transID, ServiceRecord[] records) {
				for (int i = 0; i < records.length; i++) {
					found.addElement(records[i]);
				}
			}

			public void serviceSearchCompleted(int transID, int respCode) {
				if (respCode == SERVICE_SEARCH_COMPLETED) {
					ServiceRecord[] records = new ServiceRecord[found.size()];
					found.copyInto(records);
					listener.serviceSearchCompleted(device, records);
				} else if (respCode == SERVICE_SEARCH_DEVICE_NOT_REACHABLE) {
					listener.deviceNotReachable();
				} else {
					listener.serviceSearchError();
				}
			}
		});
	}
}
