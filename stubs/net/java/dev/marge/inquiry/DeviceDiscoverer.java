/*
 * Stand-in for the Marge Bluetooth library, which no registry serves: written from
 * JanKenPon's calls alone, over javax.bluetooth (BlueCove).
 */
package net.java.dev.marge.inquiry;

import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;

public class DeviceDiscoverer {
	private static DeviceDiscoverer instance;
	private DiscoveryAgent agent;
	private DiscoveryListener running;

	public static synchronized DeviceDiscoverer getInstance() {
		if (instance == null) {
			instance = new DeviceDiscoverer();
		}
		return instance;
	}

	/**
	 * Stops the inquiry started last, if any. A cancelled inquiry reports nothing to its listener.
	 */
	public void cancelInquiry() {
		if (running != null) {
			agent.cancelInquiry(running);
			running = null;
		}
	}

	public void startInquiryGIAC(final InquiryListener listener) throws BluetoothStateException {
		final Vector found = new Vector();
		DiscoveryListener inquiry = new DiscoveryListener() {
			public void deviceDiscovered(RemoteDevice device, DeviceClass cl) {
				found.addElement(device);
				listener.deviceDiscovered(device, cl);
			}

			public void inquiryCompleted(int discType) {
				if (discType == INQUIRY_COMPLETED) {
					RemoteDevice[] devices = new RemoteDevice[found.size()];
					found.copyInto(devices);
					listener.inquiryCompleted(devices);
				} else if (discType == INQUIRY_ERROR) {
					listener.inquiryError();
				}
			}

			public void servicesDiscovered(int transID, ServiceRecord[] records) {
			}

			public void serviceSearchCompleted(int transID, int respCode) {
			}
		};
		agent = LocalDevice.getLocalDevice().getDiscoveryAgent();
		agent.startInquiry(DiscoveryAgent.GIAC, inquiry);
		running = inquiry;
	}
}
