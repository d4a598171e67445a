/*
 * Runs a rock-paper-scissors game between two phones over Bluetooth RFCOMM, or against random
 * moves in solo mode. At start the MIDlet waits as a one-connection server. Unless it was launched
 * by a push connection, it also scans for nearby devices to fill a choice list; picking one
 * searches that device for the same service UUID and connects as client. The accepting side sends
 * "syn", and both sides trade "ok" until each has con set to 1; after that each player's move
 * travels as a plain string. Each side scores the round locally once both moves are known and,
 * outside solo mode, adds it to per-opponent win, loss and tie counts kept in a record store.
 */
package br.blog.manifesto.jankenpon;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.io.PushRegistry;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import net.java.dev.marge.communication.CommunicationListener;
import net.java.dev.marge.communication.ConnectionListener;
import net.java.dev.marge.entity.ClientDevice;
import net.java.dev.marge.entity.ServerDevice;
import net.java.dev.marge.entity.config.ClientConfiguration;
import net.java.dev.marge.entity.config.ServerConfiguration;
import net.java.dev.marge.factory.CommunicationFactory;
import net.java.dev.marge.factory.RFCOMMCommunicationFactory;
import net.java.dev.marge.inquiry.DeviceDiscoverer;
import net.java.dev.marge.inquiry.InquiryListener;
import net.java.dev.marge.inquiry.ServiceDiscoverer;
import net.java.dev.marge.inquiry.ServiceSearchListener;

public class JanKenPon extends MIDlet implements CommandListener, ConnectionListener, CommunicationListener, InquiryListener, ServiceSearchListener, ItemCommandListener {
	/**
	 * Used as the short UUID both for the advertised server and for the service search on a chosen
	 * device, so both phones must use the same value to find each other.
	 */
	private long uuid = 148535901;
	private ServerDevice server;
	private ClientDevice client;
	private CommunicationFactory comFac;
	/**
	 * Discovered devices in discovery order; slot i matches choice list entry i + 1, because entry
	 * 0 is "Play Solo". The array has 30 slots.
	 */
	private RemoteDevice devices[] = new RemoteDevice[30];
	private RemoteDevice oponente;
	/**
	 * Number of filled slots in devices; it is also the list index of the last device, so
	 * "Reload..." lands at count + 1.
	 */
	private int count = 0;
	/**
	 * 1 while the round is against random moves, set back to 0 by either connection path;
	 * salvarResultado skips saving unless it is 0.
	 */
	private int solo = 0;
	/**
	 * 0 until the "ok" handshake completes, then 1; once it is 1, search does nothing and error()
	 * closes the MIDlet.
	 */
	private int con = 0;
	
	/**
	 * Outcome of the last scored round: 1 win, 2 loss, 0 tie, read by salvarResultado.
	 */
	private int vencedor = 0;
	/**
	 * Local and remote moves, "Pedra", "Papel" or "Tesoura" when sent from the move screen.
	 * Nothing sets them back to null, and whichever one is stored second triggers scoring.
	 */
	private String suaEscolha;
	private String oponenteEscolha;

	private StringItem verResultadosItem;
	private Form resultadoForm;
	private Form disputaForm;
	private Form conectandoForm;
	private Form list;
	private Form resultadosForm;
	private ChoiceGroup dispList;
	private Alert ocupadoAlert;
	private Alert desafiadoAlert;
	
	/**
	 * Created with the field, unlike the other commands, because getDispList attaches it and both
	 * commandAction overloads compare against it.
	 */
	private Command okList = new Command("Play", Command.ITEM, 0);
	private Command backResultado;
	private Command backResultados;
	private Command pedraCommand;
	private Command papelCommand;
	private Command tesouraCommand;
	private Command verResultadosCommand;
	
	private ImageItem pedraItem;
	private ImageItem papelItem;
	private ImageItem tesouraItem;
	
	private Image pedraImg;
	private Image papelImg;
	private Image tesouraImg;
	private Image suaEscolhaImg;
	private Image oponenteEscolhaImg;
	private Image resultadoImg;
	
	/**
	 * The server is started in every case, so a phone that only waits can still be challenged; a
	 * launch by push skips discovery and just shows the waiting form.
	 */
	public void startJKP() {
		ServerConfiguration conf = new ServerConfiguration(this);
		conf.setMaxNumberOfConnections(1);
		conf.setUuid(new UUID(uuid));
		conf.setServerName("JanKenPon");
		
		comFac = new RFCOMMCommunicationFactory();
		comFac.waitClients(conf, this);
		
		if (startedByPush()) {
			switchDisplayable(null, getConectando());
		} else {
			registra(conf);
			inquiry();
		}
	}
	
	/**
	 * listConnections(true) returns only registered connections with input waiting, so a non-empty
	 * result is read as a launch caused by an incoming connection.
	 */
	private boolean startedByPush() {
		String[] connections = PushRegistry.listConnections(true);
		if (connections != null && connections.length > 0) {
			return true;
		}
		return false;
	}
	
	public void registra(ServerConfiguration conf) {
		if (startedByPush()) {
			return;
		}
		String midletClassName = getClass().getName();
		String url = new StringBuffer( "btspp://localhost:" ).append( conf.getUuid().toString() ).toString();
		String filter = "*";

		String registered = PushRegistry.getMIDlet(url);
		if (registered != null && registered.equals(midletClassName)) {
			return;
		}

		try {
			PushRegistry.registerConnection(url, midletClassName, filter);
		} catch( ClassNotFoundException ce) {
			ce.printStackTrace();
		} catch(IOException io) {
			io.printStackTrace();
		}
	}
	
	/**
	 * Cancelling first lets a reload restart discovery while an inquiry is still running; results
	 * come back through deviceDiscovered and inquiryCompleted.
	 */
	public void inquiry() {
		try {
			DeviceDiscoverer.getInstance().cancelInquiry();
			DeviceDiscoverer.getInstance().startInquiryGIAC(this);
		} catch (BluetoothStateException ex) {
			ex.printStackTrace();
		}
	}
	
	public void deviceDiscovered(RemoteDevice device, DeviceClass cl) {
		try {
			//encontra um dispositivo -> insere ele na lista
			getDispList().append(device.getFriendlyName(false), null);
			// Stored only after append succeeded, so a failed name lookup skips both the list
			// entry and the slot, keeping entry i + 1 paired with devices[i].
			devices[count] = device;
			//atualiza o total de devies
			count++;
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds the list in the same shape as getDispList, with "Play Solo" at index 0, and drops
	 * every stored device before discovery runs again.
	 */
	public void searchAgain() {
		//atualiza a lista de dispositivos
		getDispList().deleteAll();
		getDispList().append("Play Solo", null);
		devices = new RemoteDevice[30];
		count = 0;
		//begin the inquiry process again
		inquiry();
	}
	
	/**
	 * Takes a choice list index. With ["Play Solo", "A", "B", "Reload..."] and count 2, index 0
	 * becomes -1 and starts solo play, 1 becomes 0 and connects to devices[0], and 3 becomes 2,
	 * which is not below count, so discovery restarts.
	 */
	public void search(int index) {
		//se ja estiver conectado nao faça a busca nem a conexao
		if (con != 0) {
			return;
		}
		// Shifts past the "Play Solo" entry so the index addresses devices.
		index--;
		if (index >= count) {
			//gets the update available devices
			searchAgain();
			return;
		}
		if (index < 0) {
			playSolo();
			return;
		}
		
		//mostra na tela que esta conectando com o aparelho
		switchDisplayable(null, getConectando());
		// The same value the server advertises in startJKP; completion goes to
		// serviceSearchCompleted and failure to serviceSearchError.
		UUID[] uuids = new UUID[1];
		uuids[0] = new UUID(uuid);
		try {
			//busca o servico no dispositivo escolhido
			ServiceDiscoverer.getInstance().startSearch(uuids, devices[index], this);
		} catch (BluetoothStateException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Only the first record is used. An empty array throws ArrayIndexOutOfBoundsException, which
	 * the catch turns into error() like any other connection failure.
	 */
	public void serviceSearchCompleted(RemoteDevice device, ServiceRecord[] service) {
		try {
			//conecta no servidor
			connectAgain(service[0]);
		} catch(Exception e) {
			//erro ao conectar no servidor
			e.printStackTrace();
			error();
		}
	}
	
	/**
	 * Appended after the last device, at index count + 1, which search reads as a reload request.
	 */
	public void inquiryCompleted(RemoteDevice[] device) {
		//ao fim da busca acrescenta o botao RELOAD
		getDispList().append("Reload...", null);
	}

	/**
	 * The opponent is taken from the service record even when connecting throws, because the
	 * IOException is only printed; salvarResultado later keys scores by this device's address.
	 */
	public void connect(ServiceRecord service) {
		solo = 0;
		//configura a conexao com o servidor (no caso O ServiceRecord)
		ClientConfiguration conf = new ClientConfiguration(service, this);

		try {
			//busca a comunicação do servidor
			client = comFac.connectToServer(conf);
			//começa a ouvir a comunicação
			client.startListening();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		oponente = service.getHostDevice();
	}

	/**
	 * Connects only while no handshake has finished, then schedules one retry: after 5 seconds the
	 * timer cancels itself and calls search with whatever entry is selected at that moment. If con
	 * became 1 in the meantime, that search returns at once. Otherwise the service search and
	 * connect run again, every 5 seconds, until the handshake succeeds or a failure goes to
	 * error() instead of back here.
	 */
	public void connectAgain(ServiceRecord service) {
		//Caso o estado de nao conectado, conecta e agenda nova busca apos 5 segundos
		if (con == 0) {
			connect(service);
			final Timer timer = new Timer();
			final long delayConexao = 5000;
			timer.schedule(new TimerTask() {
				public void run() {
					timer.cancel();
					search(getDispList().getSelectedIndex());
				}
			}, delayConexao);
		}
	}

	/**
	 * Runs on the accepting side; the "syn" it sends starts the handshake that receiveMessage
	 * completes on both phones.
	 */
	public void connectionEstablished(ServerDevice server, RemoteDevice device) {
		solo = 0;
		//esse server recebe uma comunicação de alguem esperando conectar
		//começa a ouvir o aparelho
		server.startListening();
		server.setEnableBroadcast(true);
		this.server = server;
		//guarda o dispositivo do escravo
		oponente = device;
		sendMessage("syn");
	}

	/**
	 * Synchronized with receiveMessage, so storing one move and checking for the other cannot
	 * interleave. "syn" and "ok" are only forwarded, and any other string is treated as this
	 * player's move. The server connection is used when both exist; with neither, as in solo play,
	 * nothing is sent.
	 */
	public synchronized void sendMessage(String msg) {
		//envia uma menssagem para o outro aparelho dependendo de como a conexao foi feita no inicio (se ser master ou slave)
		if (msg.equals("syn")) {//Conexao com Slave
			//caso exista a conexão como servidor
			if (server != null) {
				//envie uma menssagem
				server.send(msg.getBytes());
				//caso exista a conexao como cliente
			} else if (client != null) {
				client.send(msg.getBytes());
			}
			return;
		}
		if (msg.equals("ok")) {
			//caso exista a conexão como servidor
			if (server != null) {
				//envie uma menssagem
				server.send(msg.getBytes());
				//caso exista a conexao como cliente
			} else if (client != null) {
				client.send(msg.getBytes());
			}
			return;
		}
		// Shows "Waiting..." until the opposing move is known; resultado then replaces the form
		// contents.
		switchDisplayable(null, getResultado());
		suaEscolha = msg;
		if (server != null) {
			server.send(msg.getBytes());
		} else if (client != null) {
			client.send(msg.getBytes());
		}
		// In solo play playSolo has already set oponenteEscolha, so the round is scored at once.
		if (oponenteEscolha != null) {
			resultado();
		}
	}

	/**
	 * Handshake trace: the server sends "syn" and the client answers "ok". The server, with con 0,
	 * answers "ok" and sets 1. The client, still at 0, answers "ok" and sets 1. The server gets
	 * that last "ok" with con already 1 and sends nothing. Any other payload is stored as the
	 * opponent's move.
	 */
	public synchronized void receiveMessage(byte[] msg) {
		if (new String(msg).equals("syn")) {
			sendMessage("ok");
			return;
		}
		if (new String(msg).equals("ok")) {
			// Replying only while con is not yet 1 keeps the two phones from echoing "ok" without
			// end.
			if (con != 1) {
				sendMessage("ok");
			}
			con = 1;
			switchDisplayable(getDesafiado(), getDisputa());
			return;
		}
		oponenteEscolha = new String(msg);
		if (suaEscolha != null) {
			resultado();
		}
	}
	
	/**
	 * Marks the round as solo so it is not saved, and picks the opposing move before the move
	 * screen appears.
	 */
	public void playSolo() {
		solo = 1;
		Random random = new Random(System.currentTimeMillis());
		// Values 0, 1 and 2 give Pedra, Papel and Tesoura. If nextInt returns Integer.MIN_VALUE,
		// abs keeps it negative, the remainder is -2, and the else branch picks Tesoura.
		int nro = Math.abs(random.nextInt());
		int number = nro % 3;
		System.out.println(number);
		if (number == 0) {
			oponenteEscolha = "Pedra";
		} else if (number == 1) {
			oponenteEscolha = "Papel";
		} else {
			oponenteEscolha = "Tesoura";
		}
		switchDisplayable(null, getDisputa());
	}
	
	public void resultado() {
		getResultado().deleteAll();
		try {
			// Names come from the lowercased move, so "Papel" loads "/Jankenpon-papel.png", the
			// same file getDisputa uses.
			suaEscolhaImg = Image.createImage("/Jankenpon-" +  suaEscolha.toLowerCase() + ".png");
			oponenteEscolhaImg = Image.createImage("/Jankenpon-" + oponenteEscolha.toLowerCase() + ".png");
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		// Papel beats Pedra, Pedra beats Tesoura and Tesoura beats Papel. The outcome item is
		// appended before the two move images.
		if (suaEscolha.equals("Papel")) {
			if (oponenteEscolha.equals("Papel")) {
				empate();
			} else if (oponenteEscolha.equals("Pedra")) {
				venceu();
			} else if (oponenteEscolha.equals("Tesoura")) {
				perdeu();
			}
		} else if (suaEscolha.equals("Pedra")) {
			if (oponenteEscolha.equals("Papel")) {
				perdeu();
			} else if (oponenteEscolha.equals("Pedra")) {
				empate();
			} else if (oponenteEscolha.equals("Tesoura")) {
				venceu();
			}
		} else if (suaEscolha.equals("Tesoura")) {
			if (oponenteEscolha.equals("Papel")) {
				venceu();
			} else if (oponenteEscolha.equals("Pedra")) {
				perdeu();
			} else if (oponenteEscolha.equals("Tesoura")) {
				empate();
			}
		}
		getResultado().append(new ImageItem("", suaEscolhaImg, Item.LAYOUT_NEWLINE_BEFORE, suaEscolha, 0));
		getResultado().append(new ImageItem("", oponenteEscolhaImg, Item.LAYOUT_NEWLINE_BEFORE, oponenteEscolha, 0));
		// Runs after the outcome method, so vencedor already holds this round's result. A move
		// outside the three names adds no outcome item and leaves vencedor as it was.
		salvarResultado();
	}
	
	/**
	 * venceu, perdeu and empate each set vencedor for salvarResultado and append their image with
	 * the caption as alternate text.
	 */
	public void venceu() {
		vencedor = 1;
		try {
			resultadoImg = Image.createImage("/venceu.png");
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		getResultado().append(new ImageItem("", resultadoImg, Item.LAYOUT_EXPAND, "Você Venceu!", 0));
	}
	
	public void perdeu() {
		vencedor = 2;
		try {
			resultadoImg = Image.createImage("/perdeu.png");
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		getResultado().append(new ImageItem("", resultadoImg, Item.LAYOUT_EXPAND, "Você Perdeu!", 0));
	}
	
	public void empate() {
		vencedor = 0;
		try {
			resultadoImg = Image.createImage("/empate.png");
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		getResultado().append(new ImageItem("", resultadoImg, Item.LAYOUT_EXPAND, "Empatou!", 0));
	}
	
	/**
	 * Called by every failure callback. Before the handshake it only shows the alert over the
	 * device list; once con is 1 it also closes the MIDlet.
	 */
	public void error() {
		//exibe o alerta de disputa indisponivel e volta para a lista
		switchDisplayable(getOcupado(), getListForm());
		if (con != 0) {
			try {
				destroyApp(true);
			} catch (MIDletStateChangeException ex) {
				ex.printStackTrace();
			}
		}
	}
	
	public void verResultados() {
		switchDisplayable(null, getResultadosForm());
		loadResultados();
	}
	
	/**
	 * Record fields follow toByte: address, name, wins, losses, ties. Records are matched by
	 * Bluetooth address, so a renamed device keeps its counts under the first stored name. After a
	 * loss, "0012AB:Bob:3:1:0" is rewritten as "0012AB:Bob:3:2:0".
	 */
	public void salvarResultado() {
		if (solo != 0) {
			return;
		}
		String[] resul = new String[5];
		int v = 0;
		int d = 0;
		int e = 0;
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore("JanKenPon", true);
			int max = rs.getNumRecords();
			//os ids dos registros comecam em 1
			for (int i = 1; i <= max; i++) {
				try {
					resul = fromBytes(rs.getRecord(i));
				} catch (InvalidRecordIDException ex) {
					continue;
				}
				if (resul[0].equals(oponente.getBluetoothAddress())) {
					v = Integer.parseInt(resul[2]);
					d = Integer.parseInt(resul[3]);
					e = Integer.parseInt(resul[4]);
					if (vencedor == 1) {
						v++;
					} else if (vencedor == 2) {
						d++;
					} else {
						e++;
					}
					resul[2] = String.valueOf(v);
					resul[3] = String.valueOf(d);
					resul[4] = String.valueOf(e);
					byte[] dados = toByte(resul);
					rs.setRecord(i, dados, 0, dados.length);
					// Returning inside try still runs finally, which closes the store.
					return;
				}
			}
			// Reached when no record matches. Every field is overwritten, so the array left from
			// the last scanned record plays no part.
			resul[0] = oponente.getBluetoothAddress();
			resul[1] = "Desconhecido";
			try {
				resul[1] = oponente.getFriendlyName(false);
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			resul[2] = "0";
			resul[3] = "0";
			resul[4] = "0";
			// A new record starts with 1 in the slot for this outcome and 0 in the other two.
			if (vencedor == 1) {
				resul[2] = "1";
			} else if (vencedor == 2) {
				resul[3] = "1";
			} else {
				resul[4] = "1";
			}
			byte[] dados = toByte(resul);
			rs.addRecord(dados, 0, dados.length);
		} catch (RecordStoreException ex) {
			ex.printStackTrace();
		} finally {
			closeRecordStore(rs);
		}
	}
	
	/**
	 * Adds one item per stored opponent, titled with the saved name; counts 3, 1 and 0 show as
	 * "Win: 3 , Lose: 1 , Tie: 0" on a new line.
	 */
	public void loadResultados() {
		getResultadosForm().deleteAll();
		RecordStore rs = null;
		try {
			// Opening with create set to true means a first visit shows an empty form instead of
			// failing.
			rs = RecordStore.openRecordStore("JanKenPon", true);
			int max = rs.getNumRecords();
			for (int i = 1; i <= max; i++) {
				String[] resul;
				try {
					resul = fromBytes(rs.getRecord(i));
				} catch (InvalidRecordIDException ex) {
					continue;
				}
				StringBuffer text = new StringBuffer();
				text.append("\nWin: " + resul[2]);
				text.append(" , Lose: " + resul[3]);
				text.append(" , Tie: " + resul[4]);
				getResultadosForm().append(new StringItem(resul[1], new String(text)));
			}
		} catch (RecordStoreException ex) {
			ex.printStackTrace();
		} finally {
			closeRecordStore(rs);
		}
	}
	
	/**
	 * Accepts null because openRecordStore may throw before rs is assigned, and the finally blocks
	 * call this either way.
	 */
	private void closeRecordStore(RecordStore rs) {
		if (rs == null) {
			return;
		}
		try {
			rs.closeRecordStore();
		} catch (RecordStoreException ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * The address ends at the first colon and the three counts follow the last three, so a name
	 * may hold colons. "0012AB:Bob:3:1:0" gives {"0012AB","Bob","3","1","0"}. If reading or
	 * parsing fails, any field not yet filled stays null.
	 */
	public String[] fromBytes(byte[] dados) {
		String[] resul = new String[5];
		ByteArrayInputStream bais = new ByteArrayInputStream(dados);
		DataInputStream dis = new DataInputStream(bais);

		try{
			// Reads the length-prefixed modified UTF-8 string that toByte writes with writeUTF.
			String s = dis.readUTF();
			int pMac = s.indexOf(":");
			int pDer = s.lastIndexOf(":");
			int pVit = s.lastIndexOf(":", pDer - 1);
			int pNome = s.lastIndexOf(":", pVit - 1);
			resul[0] = s.substring(0, pMac);
			resul[1] = s.substring(pMac + 1, pNome);
			resul[2] = s.substring(pNome + 1, pVit);
			resul[3] = s.substring(pVit + 1, pDer);
			resul[4] = s.substring(pDer + 1);
		}catch(IOException e){
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resul;
	}
	
	/**
	 * Joins the five fields with ":" in the order fromBytes expects and writes them with writeUTF,
	 * which adds a two-byte length. Returns null if writing fails, for example when the encoded
	 * text is longer than 65535 bytes.
	 */
	public byte[] toByte(String[] resul) {
		byte[] dados = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		StringBuffer sb = new StringBuffer();
		sb.append(resul[0]);
		sb.append(":");
		sb.append(resul[1]);
		sb.append(":");
		sb.append(resul[2]);
		sb.append(":");
		sb.append(resul[3]);
		sb.append(":");
		sb.append(resul[4]);
		
		try {
			dos.writeUTF(new String(sb));
			dados = baos.toByteArray();
		} catch (IOException ex){
			ex.printStackTrace();
		} finally {
			try {
				dos.close();
			} catch(IOException i) {
				i.printStackTrace();
			}
		}
		return dados;
	}
	
	/**
	 * Built once; the "Results" item sits above the device list and opens the saved scores through
	 * its own command.
	 */
	public Form getListForm() {
		if (list != null) {
			return list;
		}
		list = new Form("Jan Ken Pon!");
		verResultadosItem = new StringItem(null, "Results", Item.PLAIN);
		verResultadosItem.setLayout(Item.LAYOUT_NEWLINE_AFTER);
		verResultadosItem.setItemCommandListener(this);
		verResultadosCommand = new Command("Ok", Command.OK, 0);
		verResultadosItem.addCommand(verResultadosCommand);
		list.append(verResultadosItem);
		list.append(getDispList());
		return list;
	}
	
	public Form getResultadosForm() {
		if (resultadosForm != null) {
			return resultadosForm;
		}
		resultadosForm = new Form("Jan Ken Pon");
		backResultados = new Command("Back", Command.BACK, 0);
		resultadosForm.setCommandListener(this);
		resultadosForm.addCommand(backResultados);
		return resultadosForm;
	}
	
	/**
	 * Built once with "Play Solo" at index 0, the offset search relies on. okList is attached as
	 * an item command, so selections arrive through commandAction(Command, Item).
	 */
	public ChoiceGroup getDispList() {
		if (dispList != null) {
			return dispList;
		}
		dispList = new ChoiceGroup(null, Choice.EXCLUSIVE);
		dispList.append("Play Solo", null);
		dispList.setItemCommandListener(this);
		dispList.addCommand(okList);
		return dispList;
	}
	
	/**
	 * Built once. All three move commands read "Ok", so commandAction tells them apart by object
	 * identity, not by label.
	 */
	public Form getDisputa() {
		if (disputaForm != null) {
			return disputaForm;
		}
		disputaForm = new Form("Jan Ken Pon!");
		try {
			pedraImg = Image.createImage("/Jankenpon-pedra.png");
			papelImg = Image.createImage("/Jankenpon-papel.png");
			tesouraImg = Image.createImage("/Jankenpon-tesoura.png");
		}catch (IOException ex) {
			ex.printStackTrace();
		}
		pedraItem = new ImageItem("", pedraImg, Item.LAYOUT_CENTER, "Pedra", 0);
		papelItem = new ImageItem("", papelImg, Item.LAYOUT_CENTER, "Papel", 0);
		tesouraItem = new ImageItem("", tesouraImg, Item.LAYOUT_CENTER, "Tesoura", 0);
		pedraItem.setItemCommandListener(this);
		papelItem.setItemCommandListener(this);
		tesouraItem.setItemCommandListener(this);
		pedraCommand = new Command("Ok", Command.OK, 0);
		papelCommand = new Command("Ok", Command.OK, 0);
		tesouraCommand = new Command("Ok", Command.OK, 0);
		pedraItem.addCommand(pedraCommand);
		papelItem.addCommand(papelCommand);
		tesouraItem.addCommand(tesouraCommand);
		disputaForm.append(pedraItem);
		disputaForm.append(papelItem);
		disputaForm.append(tesouraItem);
		return disputaForm;
	}
	
	/**
	 * Built once with a "Waiting..." placeholder that resultado clears; its exit command closes
	 * the MIDlet through commandAction.
	 */
	public Form getResultado() {
		if (resultadoForm != null) {
			return resultadoForm;
		}
		resultadoForm = new Form("Jan Ken Pon!");
		resultadoForm.append("Waiting...");
		resultadoForm.setCommandListener(this);
		backResultado = new Command("Tchau!", Command.EXIT, 0);
		resultadoForm.addCommand(backResultado);
		return resultadoForm;
	}
	
	public Alert getOcupado() {
		if (ocupadoAlert != null) {
			return ocupadoAlert;
		}
		ocupadoAlert = new Alert("Indisponível", "Disputa indisponível!", null, AlertType.ERROR);
		return ocupadoAlert;
	}
	
	/**
	 * Rebuilt on each call so the text names the current opponent. If the name lookup throws, the
	 * previous alert or null is returned, and with null switchDisplayable shows the next screen
	 * without an alert.
	 */
	public Alert getDesafiado() {
		try {
			desafiadoAlert = new Alert("Jan Ken Pon!", "Jan Ken Pon with " + oponente.getFriendlyName(false) + "!", null , AlertType.INFO);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return desafiadoAlert;
	}
	
	public Form getConectando() {
		if (conectandoForm != null) {
			return conectandoForm;
		}
		conectandoForm = new Form("Jan Ken Pon");
		conectandoForm.append("Waiting...");
		return conectandoForm;
	}
	
	/**
	 * okList is checked here as well as in the item handler.
	 */
	public void commandAction(Command command, Displayable display) {
		if (command == backResultado) {
			try {
				destroyApp(true);
			} catch (MIDletStateChangeException ex) {
				ex.printStackTrace();
			}
		} else if (command == okList) {
			search(getDispList().getSelectedIndex());
		} else if (command == backResultados) {
			switchDisplayable(null, getListForm());
		}
	}
	
	public void commandAction(Command command, Item item) {
		if (command == pedraCommand) {
			sendMessage("Pedra");
		} else if (command == papelCommand) {
			sendMessage("Papel");
		} else if (command == tesouraCommand) {
			sendMessage("Tesoura");
		} else if (command == okList) {
			search(getDispList().getSelectedIndex());
		} else if (command == verResultadosCommand) {
			verResultados();
		}
	}
	
	/**
	 * Display.setCurrent(Alert, Displayable) needs a non-null alert, so null goes through the
	 * one-argument form; with an alert, nextDisplayable appears once the alert is dismissed.
	 */
	public void switchDisplayable (Alert alert, Displayable nextDisplayable) {
		Display display = Display.getDisplay(this);
		if (alert == null) {
			display.setCurrent(nextDisplayable);
		} else {
			display.setCurrent(alert, nextDisplayable);
		}
	}
	
	/**
	 * The list is shown before startJKP, so discovered devices appear on screen as they arrive.
	 */
	protected void startApp() throws MIDletStateChangeException {
		switchDisplayable(null, getListForm());
		startJKP();
	}
	
	protected void pauseApp() {
	}
	
	/**
	 * Called directly by error() and by the exit command as well as by the platform; it ends the
	 * MIDlet whatever unconditional says.
	 */
	protected void destroyApp(boolean unconditional) throws MIDletStateChangeException{
		notifyDestroyed();
	}
	
	/**
	 * This and each failure callback below take the same path through error().
	 */
	public void inquiryError(){
		error();
	}
	
	public void errorOnReceiving(IOException ex) {
		error();
	}
	
	public void errorOnSending(IOException ex) {
		error();
	}
	
	public void errorOnConnection(IOException ex) {
		error();
	}
	
	public void deviceNotReachable() {
		error();
	}
	
	public void serviceSearchError() {
		error();
	}
}
