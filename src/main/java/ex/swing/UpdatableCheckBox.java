package ex.swing;

import ex.Sfp;
import ex.platform.PlatformCore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JCheckBox;
import javax.swing.SwingWorker;

/**
 * A check box whose user change is sent to the device, and which the device's value updates.
 */
public class UpdatableCheckBox extends JCheckBox {
	private static final long serialVersionUID = -1L;

	/** Sends the new state to the device. */
	public interface Setter {
		void set(boolean val) throws Exception;
	}

	private final List<Runnable> afterSet = new ArrayList<Runnable>();

	public UpdatableCheckBox(final Sfp sfpCalls, final String name, final Setter setter) {
		super();
		// Only a user's click fires an action; update() does not.
		addActionListener(e -> {
			final boolean val = isSelected();
			new SwingWorker<Void, Void>() {
				@Override
				protected Void doInBackground() throws Exception {
					setter.set(val);
					return null;
				}

				@Override
				protected void done() {
					try {
						get();
					} catch (InterruptedException ex) {
					} catch (ExecutionException ex) {
						sfpCalls.statusWarning("Error setting " + name + ": " + PlatformCore.getMessage(ex));
					}
					for (Runnable r : afterSet) {
						r.run();
					}
				}
			}.execute();
		});
	}

	/** Shows the device's value without sending it back. */
	public void update(boolean val) {
		setSelected(val);
	}

	/** Adds what runs on the Swing thread after the setter has run. */
	public void addAfterSet(Runnable r) {
		afterSet.add(r);
	}
}
