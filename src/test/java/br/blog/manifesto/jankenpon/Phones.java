/*
 * Base of every test class: it boots BlueCove's emulated Bluetooth in this JVM, launches the
 * MIDlet headless in MicroEmulator and drives it through ItemMenu's typed lines. The test thread's
 * stack is the MIDlet's phone. Each Phone gets a stack of its own on a single thread, so it
 * appears on the air as a separate device. Tests reach the MIDlet through key and waitFor, which
 * read the rendered screen as text. They reach a Phone through send and next, which returns the
 * listener callbacks in the order they were queued. start must come before records or addRecord,
 * which borrow the MIDlet's record codec.
 */
package br.blog.manifesto.jankenpon;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;

import net.java.dev.marge.communication.CommunicationListener;
import net.java.dev.marge.communication.ConnectionListener;
import net.java.dev.marge.entity.ClientDevice;
import net.java.dev.marge.entity.ServerDevice;
import net.java.dev.marge.entity.config.ClientConfiguration;
import net.java.dev.marge.entity.config.ServerConfiguration;
import net.java.dev.marge.factory.RFCOMMCommunicationFactory;
import net.java.dev.marge.inquiry.DeviceDiscoverer;
import net.java.dev.marge.inquiry.InquiryListener;
import net.java.dev.marge.inquiry.ServiceDiscoverer;
import net.java.dev.marge.inquiry.ServiceSearchListener;
import phone.ItemMenu;

/**
 * Runs the MIDlet as MicroEmulator does, on BlueCove's emulated air held in this JVM. Each test
 * class has a JVM of its own (pom.xml), so it starts on an empty air and record store.
 */
public abstract class Phones {
	/**
	 * Service UUID that serve offers and find searches for; StartTest finds the MIDlet's own
	 * service under it.
	 */
	static final UUID GAME = new UUID(148535901);
	/**
	 * Set by start; records and addRecord call through it, so they throw NullPointerException if
	 * start has not run.
	 */
	static JanKenPon midlet;

	@BeforeClass
	public static void air() throws Exception {
		System.setProperty("java.awt.headless", "true");
		// Makes BlueCove use its emulator stack, served by the in-process server started next,
		// instead of a real adapter.
		System.setProperty("bluecove.stack", "emulator");
		EmulatorTestsHelper.startInProcessServer();
		// Threads that have no stack of their own, MicroEmulator's and the MIDlet's, share this one.
		EmulatorTestsHelper.useThreadLocalEmulator();
		BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
	}

	static void start() throws Exception {
		// The system class loader puts the MIDlet in the same class the tests see; under a
		// separate loader the cast below would throw ClassCastException.
		Headless.main(new String[] {"--appclassloader", "system", JanKenPon.class.getName()});
		midlet = (JanKenPon) MIDletBridge.getCurrentMIDlet();
		waitFor("Play Solo");
	}

	/** A line typed on the phone's keys (stubs/phone/ItemMenu), and what they print. */
	static String key(String line) throws Exception {
		return ItemMenu.run(line);
	}

	/**
	 * Polls up to 200 times, 100 ms apart (about 20 seconds), and returns the whole screen text so
	 * callers can assert on more than the awaited part.
	 */
	static String waitFor(String text) throws Exception {
		for (int i = 0; i < 200; i++) {
			String screen;
			try {
				screen = key("show");
			} catch (NullPointerException noScreenYet) {
				screen = "";
			}
			if (screen.contains(text)) {
				return screen;
			}
			Thread.sleep(100);
		}
		// fail throws AssertionError carrying the screen as it then stands; the return only
		// satisfies the compiler.
		fail(text + " never shown, but:\n" + key("show"));
		return null;
	}

	/** Dismisses the alert "Jan Ken Pon with <name>!" until the three moves show. */
	static void challengedBy(Phone other) throws Exception {
		waitFor("Jan Ken Pon with " + other.name + "!");
		// Presses have no limit: the loop ends only when the move form appears. If a screen
		// without an OK command shows first, ItemMenu.find throws IllegalArgumentException.
		while (!key("show").contains("0 ImageItem Pedra")) {
			key("cmd OK");
			Thread.sleep(100);
		}
	}

	static String[][] records() throws Exception {
		// Opens the MIDlet's store, creating it if absent. RMS ids start at 1, so row i reads id i
		// + 1, which matches the store only while no record has been deleted.
		RecordStore rs = RecordStore.openRecordStore("JanKenPon", true);
		String[][] records = new String[rs.getNumRecords()][];
		for (int i = 0; i < records.length; i++) {
			records[i] = midlet.fromBytes(rs.getRecord(i + 1));
		}
		return records;
	}

	/**
	 * Appends a record encoded by the MIDlet's own toByte, so tests can seed scores that the
	 * MIDlet later reads and updates.
	 */
	static void addRecord(String... fields) throws Exception {
		byte[] record = midlet.toByte(fields);
		RecordStore.openRecordStore("JanKenPon", true).addRecord(record, 0, record.length);
	}

	interface Step {
		void run() throws Exception;
	}

	/** Another phone: a thread on a Bluetooth stack of its own, and what it hears, in order. */
	static class Phone implements CommunicationListener, ConnectionListener, InquiryListener, ServiceSearchListener {
		/**
		 * One thread, so every step given to run executes where the constructor registered this
		 * phone's thread-local emulated stack.
		 */
		final ExecutorService thread = Executors.newSingleThreadExecutor();
		/**
		 * Callback events, which arrive on the library's listening and discovery threads, kept in
		 * arrival order for next.
		 */
		final BlockingQueue<Object> heard = new LinkedBlockingQueue<Object>();
		final String name;
		final String address;
		/**
		 * Set when the MIDlet connects to the service offered by serve; send prefers it over
		 * client.
		 */
		ServerDevice server;
		/**
		 * Set by connect; send uses it when there is no server link.
		 */
		ClientDevice client;

		Phone() throws Exception {
			// useThreadLocalEmulator gives the executor's thread its own emulated device, so this
			// phone has a name and address apart from the MIDlet's.
			LocalDevice device = thread.submit(() -> {
				EmulatorTestsHelper.useThreadLocalEmulator();
				return LocalDevice.getLocalDevice();
			}).get();
			name = device.getFriendlyName();
			address = device.getBluetoothAddress();
		}

		/**
		 * Blocks until the step has run on the phone's thread; an exception from the step comes
		 * back wrapped by Future.get in an ExecutionException.
		 */
		void run(Step step) throws Exception {
			thread.submit(() -> {
				step.run();
				return null;
			}).get();
		}

		Object next() throws InterruptedException {
			// Waits up to 20 seconds. Error callbacks are queued too, so a failure surfaces as an
			// unexpected value in the caller's assertion.
			Object event = heard.poll(20, TimeUnit.SECONDS);
			assertNotNull("nothing heard", event);
			return event;
		}

		void send(String msg) {
			// A phone that neither served nor connected has neither device, and client.send then
			// throws NullPointerException.
			if (server != null) {
				server.send(msg.getBytes());
			} else {
				client.send(msg.getBytes());
			}
		}

		/** Offers the game's service, as the MIDlet does. */
		void serve() throws Exception {
			ServerConfiguration conf = new ServerConfiguration(this);
			// One connection only: RFCOMMCommunicationFactory closes the notifier after accepting
			// that many, so later searches find the service gone.
			conf.setMaxNumberOfConnections(1);
			conf.setUuid(GAME);
			conf.setServerName("JanKenPon");
			// Opened on the phone's thread, so the service lives on this phone's stack. The call
			// returns at once, and the MIDlet's connection later arrives in heard as a
			// RemoteDevice.
			run(() -> new RFCOMMCommunicationFactory().waitClients(conf, this));
		}

		/** Finds the MIDlet's phone, whose stack the test's thread has, and its game service. */
		ServiceRecord find() throws Exception {
			// Read on the test thread, whose stack is the MIDlet's phone.
			String address = LocalDevice.getLocalDevice().getBluetoothAddress();
			run(() -> DeviceDiscoverer.getInstance().startInquiryGIAC(this));
			// Expects the inquiry's device array next; an inquiry error string would fail the cast
			// instead. Other Phones on the air are found as well and skipped.
			for (RemoteDevice found : (RemoteDevice[]) next()) {
				if (found.getBluetoothAddress().equals(address)) {
					run(() -> ServiceDiscoverer.getInstance().startSearch(new UUID[] {GAME}, found, this));
				}
			}
			// If the MIDlet's phone was not found, no search starts and next fails after 20
			// seconds; an empty result array throws ArrayIndexOutOfBoundsException.
			return ((ServiceRecord[]) next())[0];
		}

		void connect() throws Exception {
			ServiceRecord game = find();
			// client is assigned on the phone's thread, and run waits for that, so client is set
			// before startListening runs on the test thread.
			run(() -> client = new RFCOMMCommunicationFactory().connectToServer(new ClientConfiguration(game, this)));
			client.startListening();
		}

		public void receiveMessage(byte[] msg) {
			heard.add(new String(msg));
		}

		public void connectionEstablished(ServerDevice server, RemoteDevice device) {
			this.server = server;
			// Starts reading before queuing the peer device, which is the event a test awaits
			// after serve.
			server.startListening();
			heard.add(device);
		}

		public void inquiryCompleted(RemoteDevice[] devices) {
			heard.add(devices);
		}

		public void serviceSearchCompleted(RemoteDevice device, ServiceRecord[] services) {
			heard.add(services);
		}

		public void errorOnReceiving(IOException ex) {
			heard.add(ex);
		}

		public void errorOnSending(IOException ex) {
			heard.add(ex);
		}

		public void errorOnConnection(IOException ex) {
			heard.add(ex);
		}

		/**
		 * Devices are reported only as the whole array in inquiryCompleted, so nothing is queued
		 * here.
		 */
		public void deviceDiscovered(RemoteDevice device, DeviceClass cl) {
		}

		/**
		 * The three string events mark failures, so a test expecting a message or an array then
		 * fails on them.
		 */
		public void inquiryError() {
			heard.add("inquiry error");
		}

		public void deviceNotReachable() {
			heard.add("not reachable");
		}

		public void serviceSearchError() {
			heard.add("search error");
		}
	}
}
