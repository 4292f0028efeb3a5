package ex;

import static org.junit.jupiter.api.Assertions.assertTrue;

import ex.comparator.ComparatorSfp;
import ex.stub.Ex1200Stub;
import ex.util.vxi11Instruments.Calibrator;
import ex.util.vxi11Instruments.Instrument;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Helpers of the tests: the device stand-in on a free port, the program started as its users
 * start it, and access to its windows from the test thread.
 */
public class SfpTestSupport {

	/** Starts the stand-in on a free port with the modules given as slot, kind, slot, kind... */
	public static Ex1200Stub stub(Object... slotKinds) throws Exception {
		Map<Integer, String> kinds = new LinkedHashMap<>();
		// Arguments come in slot and kind pairs. An odd count throws on the missing kind, and a
		// repeated slot keeps the last kind.
		for (int i = 0; i < slotKinds.length; i += 2)
			kinds.put((Integer) slotKinds[i], (String) slotKinds[i + 1]);
		return new Ex1200Stub(0, kinds);
	}

	/** Starts the program as its main method does, with the arguments; returns it once shown. */
	public static ComparatorSfp start(String... args) throws Exception {
		ComparatorSfp sfp = new ComparatorSfp();
		ComparatorSfp.initStandalone(sfp, args);
		waitFor(() -> edt(sfp::isShowing), "the window shows");
		return sfp;
	}

	/** Starts the program connected to the slot, without the address bar. */
	public static ComparatorSfp startConnected(Ex1200Stub stub, int slot) throws Exception {
		return start("-hideaddress", "-address", "127.0.0.1", "-port", "" + stub.getPort(), "-slot", "" + slot);
	}

	/** Connects to the stand-in's VXI-11 calibrator as the calibration dialog does; its output is set to 0 V. */
	public static Calibrator calibrator(Sfp sfp) throws Exception {
		Instrument instrument = new Instrument(sfp, Instrument.Type.InstrumentTypeCalibrator);
		JPanel row = new JPanel(new GridBagLayout());
		instrument.addInRow(row, 0);
		// The row holds only this instrument's address field.
		find(row, JTextField.class).setText("127.0.0.1");
		instrument.connect();
		Calibrator calibrator = (Calibrator) instrument.driver;
		// The calibrator's output is put at 0 V before the test uses it.
		calibrator.setDCV(0.0);
		return calibrator;
	}

	/** @return a client connected to the stand-in */
	public static Client client(Ex1200Stub stub) throws Exception {
		Client client = new Client();
		client.connect("127.0.0.1", "" + stub.getPort());
		return client;
	}

	/** Runs the call on the Swing thread and returns its result. */
	public static <T> T edt(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<>(call);
		// On the Swing thread the task runs in place, because invokeAndWait throws when called
		// from that thread.
		if (EventQueue.isDispatchThread())
			task.run();
		else
			EventQueue.invokeAndWait(task);
		// get rethrows a failure of the call wrapped in an ExecutionException.
		return task.get();
	}

	/** Runs the action on the Swing thread. */
	public static void run(Runnable action) throws Exception {
		edt(() -> {
			action.run();
			return null;
		});
	}

	/** Waits up to 20 seconds for the condition. */
	public static void waitFor(Callable<Boolean> condition, String what) throws Exception {
		// The condition is polled every 50 ms for up to 20 s. A last check after the deadline both
		// fails with the description and passes a condition that turned true at the very end.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			if (condition.call())
				return;
			Thread.sleep(50);
		}
		assertTrue(condition.call(), "timed out waiting until " + what);
	}

	/** @return the components of the type under the container that pass the test */
	public static <T> List<T> all(Container root, Class<T> type, Predicate<T> test) throws Exception {
		return edt(() -> {
			List<T> found = new ArrayList<>();
			collect(root, type, test, found);
			return found;
		});
	}

	private static <T> void collect(Component c, Class<T> type, Predicate<T> test, List<T> found) {
		if (type.isInstance(c) && test.test(type.cast(c)))
			found.add(type.cast(c));
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				collect(child, type, test, found);
	}

	/** @return the first component of the type under the container */
	public static <T> T find(Container root, Class<T> type) throws Exception {
		return all(root, type, c -> true).get(0);
	}

	/** @return the button with the text under the container */
	public static AbstractButton button(Container root, String text) throws Exception {
		return all(root, AbstractButton.class, b -> text.equals(b.getText())).get(0);
	}

	/** Clicks the button with the text on the Swing thread once it is enabled, without waiting for what it opens. */
	public static void click(Container root, String text) throws Exception {
		AbstractButton b = button(root, text);
		waitFor(() -> edt(b::isEnabled), text + " is enabled");
		// invokeLater is used because the click may open a modal dialog, and waiting for the click
		// would block until that dialog closed.
		EventQueue.invokeLater(b::doClick);
	}

	/** @return the text of the status bar */
	public static String status(Container sfp) throws Exception {
		// The status bar is found by its component name, not its position.
		return all(sfp, JTextField.class, f -> "Status".equals(f.getName())).get(0).getText();
	}

	/** Waits for the status bar to show a text that starts with the prefix. */
	public static void waitForStatus(Container sfp, String prefix) throws Exception {
		waitFor(() -> edt(() -> status(sfp).startsWith(prefix)), "the status starts with \"" + prefix + "\"");
	}

	/** Waits for a shown option pane whose dialog title or message holds the text; returns it. */
	public static JOptionPane optionPane(String text) throws Exception {
		List<JOptionPane> panes = new ArrayList<>();
		waitFor(() -> edt(() -> {
			panes.clear();
			// Only showing dialogs are searched. String.valueOf handles a null title or message.
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog)
					collect(w, JOptionPane.class, p -> String.valueOf(((JDialog) w).getTitle()).contains(text)
							|| String.valueOf(p.getMessage()).contains(text), panes);
			return !panes.isEmpty();
		}), "a dialog about \"" + text + "\" shows");
		return panes.get(0);
	}

	/** Answers the option pane about the text with the value (an option, or the input of an input dialog). */
	public static void answer(String text, Object value) throws Exception {
		JOptionPane pane = optionPane(text);
		run(() -> {
			// An input dialog needs the input value and then OK. Other panes take the chosen
			// option as their value.
			if (pane.getWantsInput()) {
				pane.setInputValue(value);
				pane.setValue(JOptionPane.OK_OPTION);
			} else {
				pane.setValue(value);
			}
		});
	}
}
