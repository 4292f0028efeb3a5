/*
 * Shows a device's event log as a table. The Read button retrieves up to FIFO_READ_COUNT_MAX
 * readings on a SwingWorker thread through the subclass's retrieveData; then, back on the Swing
 * thread, addReadings turns them into rows with addTableElement and the label shows the count
 * still left in the device. The Clear button empties the device log through doClearFifo in the
 * background, and only after that succeeds does it empty the table. Failures in either path go to
 * Sfp.statusWarning with the message from PlatformCore.getMessage.
 */
package ex.swing;

import ex.Sfp;
import ex.platform.PlatformCore;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;

/**
 * Panel that reads the readings kept in a device's log into a table.
 */
public abstract class AbstractReadingPanel extends JPanel {
	private static final long serialVersionUID = -1L;

	protected Sfp sfpCalls;
	protected String[] columnNames;
	/** The most readings retrieved by one Read. */
	protected int FIFO_READ_COUNT_MAX = 100;
	/** How long one retrieval may wait, in seconds. */
	protected double FIFO_READ_TIMEOUT = 1.0;
	/** The number of rows added so far. */
	protected int tableDataTopElementIndex = 0;

	/**
	 * Backing store of the table model, with one array per row in column order; the model reads
	 * it, and addTableElement and the Clear button's done step change it.
	 */
	private final List<Object[]> rows = new ArrayList<Object[]>();
	private AbstractTableModel model = null;
	private JTable table = null;
	private JLabel countLabel = null;
	private JButton readButton = null;
	private JButton clearButton = null;

	public AbstractReadingPanel(Sfp sfpCalls, String[] columnNames, String name) {
		this.sfpCalls = sfpCalls;
		this.columnNames = columnNames;
		setBorder(new TitledBorder(name + " Event Log"));
		setLayout(new BorderLayout());
		JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT));
		bar.add(getCountLabel());
		bar.add(getReadButton());
		bar.add(getClearButton());
		add(bar, BorderLayout.NORTH);
		add(new JScrollPane(getTable()), BorderLayout.CENTER);
	}

	/** Retrieves up to count readings from the device; returns the count left in its log. */
	protected abstract int retrieveData(int count) throws IOException;

	/** Adds the retrieved readings to the table; returns how many were added. */
	protected abstract int addReadings();

	/** Empties the device's log. */
	protected abstract void doClearFifo() throws IOException;

	public JTable getTable() {
		if (table == null) {
			table = new JTable(getModel());
		}
		return table;
	}

	public AbstractTableModel getModel() {
		if (model == null) {
			model = new AbstractTableModel() {
				private static final long serialVersionUID = -1L;

				@Override
				public String getColumnName(int col) {
					return columnNames[col];
				}

				@Override
				public int getColumnCount() {
					return columnNames.length;
				}

				@Override
				public int getRowCount() {
					return rows.size();
				}

				@Override
				public Object getValueAt(int row, int col) {
					// Each row array must hold at least columnNames.length entries, or this
					// throws.
					return rows.get(row)[col];
				}
			};
		}
		return model;
	}

	/** Adds one row to the table. */
	protected void addTableElement(Object[] row) {
		// Appends without firing a model event, so the rows appear in the table only once the
		// model is told of the change.
		rows.add(row);
		++tableDataTopElementIndex;
	}

	/** Shows the number of readings waiting in the device's log. */
	public void update(int count) {
		getCountLabel().setText("Events in log: " + count);
	}

	@Override
	public void setEnabled(boolean en) {
		super.setEnabled(en);
		getReadButton().setEnabled(en);
		getClearButton().setEnabled(en);
	}

	private JLabel getCountLabel() {
		if (countLabel == null) {
			countLabel = new JLabel("Events in log: 0");
		}
		return countLabel;
	}

	private JButton getReadButton() {
		if (readButton == null) {
			readButton = new JButton("Read");
			readButton.addActionListener(e -> {
				// Stays disabled until done runs, so a second click cannot start a second
				// retrieval while one is under way; done re-enables it whether the read worked or
				// not.
				readButton.setEnabled(false);
				sfpCalls.progressStart();
				new SwingWorker<Integer, Void>() {
					@Override
					protected Integer doInBackground() throws IOException {
						// Runs off the Swing thread; the subclass must hold what it retrieves
						// until addReadings runs in done.
						return retrieveData(FIFO_READ_COUNT_MAX);
					}

					@Override
					protected void done() {
						sfpCalls.progressFinish();
						readButton.setEnabled(true);
						try {
							// get rethrows the worker's IOException inside an ExecutionException,
							// which skips addReadings and update and leaves the table as it was.
							int left = get();
							addReadings();
							update(left);
						} catch (InterruptedException ex) {
						} catch (ExecutionException ex) {
							sfpCalls.statusWarning("Error reading the event log: " + PlatformCore.getMessage(ex));
						}
					}
				}.execute();
			});
		}
		return readButton;
	}

	private JButton getClearButton() {
		if (clearButton == null) {
			clearButton = new JButton("Clear");
			clearButton.addActionListener(e -> {
				new SwingWorker<Void, Void>() {
					@Override
					protected Void doInBackground() throws IOException {
						doClearFifo();
						return null;
					}

					@Override
					protected void done() {
						try {
							get();
							// Reached only when doClearFifo succeeded, so a failed clear leaves
							// the rows and the count in place.
							rows.clear();
							tableDataTopElementIndex = 0;
							getModel().fireTableDataChanged();
							update(0);
						} catch (InterruptedException ex) {
						} catch (ExecutionException ex) {
							sfpCalls.statusWarning("Error clearing the event log: " + PlatformCore.getMessage(ex));
						}
					}
				}.execute();
			});
		}
		return clearButton;
	}
}
