/*
 * Stand-in for the phone's item menu, which MicroEmulator 2.0.4 lacks: it puts a screen's own
 * commands on its soft keys but never an item's. This starts MicroEmulator with the arguments it
 * is given (org.microemu.app.Headless when java.awt.headless is true) and reads typed lines:
 *   show           the screen, its commands, each item by index and each item's commands
 *   select N       selects row N of the screen's choice group
 *   item I LABEL   fires command LABEL of item I, as MicroEmulator dispatches an item command
 *   cmd LABEL      fires command LABEL of the screen
 */
package phone;

import java.awt.GraphicsEnvironment;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.Main;

public class ItemMenu {

	public static void main(String[] args) throws Exception {
		if (GraphicsEnvironment.isHeadless()) {
			Headless.main(args);
		} else {
			Main.main(args);
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while ((line = in.readLine()) != null) {
			try {
				System.out.println(run(line.trim()));
			} catch (Exception ex) {
				System.out.println("error: " + ex + " (show, select N, item I LABEL, cmd LABEL)");
			}
		}
	}

	public static String run(String line) throws Exception {
		String[] words = line.split(" ", 3);
		DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		Displayable screen = display.getCurrent();
		if (words[0].equals("show")) {
			return show(screen);
		} else if (words[0].equals("select")) {
			Form form = (Form) screen;
			// Unlike a user picking a row on a phone, this sets row N in every choice group on the
			// form, and because the application itself makes the change, MIDP calls no
			// ItemStateListener for it.
			for (int i = 0; i < form.size(); i++) {
				if (form.get(i) instanceof ChoiceGroup) {
					((ChoiceGroup) form.get(i)).setSelectedIndex(Integer.parseInt(words[1]), true);
				}
			}
			return show(screen);
		} else if (words[0].equals("item")) {
			Item item = ((Form) screen).get(Integer.parseInt(words[1]));
			Command command = find(commands(item), words[2]);
			Method getItemCommand = Command.class.getDeclaredMethod("getItemCommand", new Class[] {Item.class});
			getItemCommand.setAccessible(true);
			display.commandAction((Command) getItemCommand.invoke(command, new Object[] {item}), screen);
			return "fired " + words[2] + " of item " + words[1];
		} else if (words[0].equals("cmd")) {
			display.commandAction(find(commands(screen), line.substring(4)), screen);
			return "fired " + line.substring(4);
		}
		throw new IllegalArgumentException("unknown line: " + line);
	}

	static String show(Displayable screen) throws Exception {
		StringBuffer out = new StringBuffer(screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\" "
				+ labels(commands(screen)));
		if (screen instanceof Alert) {
			out.append("\n  ").append(((Alert) screen).getString());
		}
		for (int i = 0; screen instanceof Form && i < ((Form) screen).size(); i++) {
			Item item = ((Form) screen).get(i);
			out.append("\n" + i + " " + item.getClass().getSimpleName() + " ");
			if (item instanceof StringItem) {
				out.append(item.getLabel() == null ? "" : item.getLabel() + ": ").append(((StringItem) item).getText());
			} else if (item instanceof ImageItem) {
				ImageItem image = (ImageItem) item;
				out.append(image.getAltText() + (image.getImage() == null ? " (no picture)" : " (picture)"));
			} else if (item instanceof ChoiceGroup) {
				ChoiceGroup choice = (ChoiceGroup) item;
				for (int row = 0; row < choice.size(); row++) {
					out.append("\n   " + (choice.isSelected(row) ? "*" : " ") + row + " " + choice.getString(row));
				}
			}
			out.append(" " + labels(commands(item)));
		}
		return out.toString();
	}

	static Vector commands(Displayable screen) throws Exception {
		Method getCommands = Displayable.class.getDeclaredMethod("getCommands", new Class[0]);
		getCommands.setAccessible(true);
		return (Vector) getCommands.invoke(screen, new Object[0]);
	}

	static Vector commands(Item item) throws Exception {
		Field commands = Item.class.getDeclaredField("commands");
		commands.setAccessible(true);
		return (Vector) commands.get(item);
	}

	static String labels(Vector commands) {
		StringBuffer out = new StringBuffer("[");
		for (int i = 0; i < commands.size(); i++) {
			out.append(i == 0 ? "" : ", ").append(((Command) commands.elementAt(i)).getLabel());
		}
		return out.append("]").toString();
	}

	static Command find(Vector commands, String label) {
		for (int i = 0; i < commands.size(); i++) {
			if (((Command) commands.elementAt(i)).getLabel().equals(label)) {
				return (Command) commands.elementAt(i);
			}
		}
		throw new IllegalArgumentException("no command " + label + " here");
	}
}
