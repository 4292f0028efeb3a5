package ex.swing;

import ex.Sfp;
import ex.platform.PlatformCore;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

import javax.swing.JComboBox;
import javax.swing.SwingWorker;

/**
 * A combo box whose user choice is sent to the device, and which the device's value updates.
 */
public class UpdatableComboBox<T> extends JComboBox<T> {
	private static final long serialVersionUID = -1L;

	/** Sends the chosen value to the device. */
	public interface Setter<T> {
		void set(T val) throws IOException;
	}

	private boolean updating = false;

	public UpdatableComboBox(final Sfp sfpCalls, T[] items, final String name, final Setter<T> setter) {
		super(items);
		addActionListener(e -> {
			if (updating)
				return;
			@SuppressWarnings("unchecked")
			final T val = (T) getSelectedItem();
			new SwingWorker<Void, Void>() {
				@Override
				protected Void doInBackground() throws IOException {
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
				}
			}.execute();
		});
	}

	/** Shows the device's value without sending it back. */
	public void update(T val) {
		updating = true;
		try {
			setSelectedItem(val);
		} finally {
			updating = false;
		}
	}

	@Override
	public void addItem(T item) {
		updating = true;
		try {
			super.addItem(item);
		} finally {
			updating = false;
		}
	}

	@Override
	public void removeAllItems() {
		updating = true;
		try {
			super.removeAllItems();
		} finally {
			updating = false;
		}
	}
}
