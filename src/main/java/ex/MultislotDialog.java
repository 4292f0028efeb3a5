/*
 * Shows the given slots in a multiple-selection list with OK and Cancel buttons. The dialog is
 * modal, so setVisible(true) blocks the caller until a button hides it; getInputMode then tells
 * which button was used and getSelected returns the chosen slots.
 */
package ex;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Modal dialog that lets the user choose several slots.
 */
public class MultislotDialog extends JDialog {
	private static final long serialVersionUID = -1L;

	/** How the dialog was left. */
	public enum InputMode {
		OK, CANCEL
	}

	/**
	 * Starts as CANCEL, so a dialog closed from its window frame, which only hides it, reads as
	 * cancelled.
	 */
	private InputMode inputMode = InputMode.CANCEL;
	private JList<Slot> list = null;

	public MultislotDialog(Frame frame, String title, Slot[] slots) {
		super(frame, title, true);
		list = new JList<Slot>(slots);
		list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> close(InputMode.OK));
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> close(InputMode.CANCEL));
		JPanel buttons = new JPanel(new FlowLayout());
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(frame);
	}

	private void close(InputMode mode) {
		inputMode = mode;
		setVisible(false);
	}

	public InputMode getInputMode() {
		return inputMode;
	}

	/** @return the chosen slots */
	public List<Slot> getSelected() {
		return list.getSelectedValuesList();
	}
}
