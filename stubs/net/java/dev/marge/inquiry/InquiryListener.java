/*
 * Stand-in for the Marge Bluetooth library, which no registry serves: written from
 * JanKenPon's calls alone, over javax.bluetooth (BlueCove).
 */
package net.java.dev.marge.inquiry;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.RemoteDevice;

public interface InquiryListener {
	void deviceDiscovered(RemoteDevice device, DeviceClass cl);

	void inquiryCompleted(RemoteDevice[] devices);

	void inquiryError();
}
