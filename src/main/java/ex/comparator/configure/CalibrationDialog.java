/*
 * Runs and manages the calibration of a comparator module in the slot reported by sfpCalls, as a
 * modal Swing dialog. Opening it stops the top panel and, on a background worker, reads the module
 * serial, its capabilities and its current constants into calData, then turns calibration mode on;
 * closing turns the mode off and restarts the panel. A run checks uptime, then calibrate()
 * measures each range's input path with the internal DMM and sweeps an external calibrator to find
 * comparator thresholds, filling results. logCalibration grades the finished run into a CSV, and
 * the results can then be set and saved to a slot. The table, the date fields and the Load, Save,
 * Upload and Download buttons each reach the module through ComparatorCore on their own
 * SwingWorker, sharing calData, capabilities and serial.
 */
package ex.comparator.configure;

import ex.Client;
import ex.Sfp;
import ex.SfpPanel;
import ex.comparator.ComparatorCore;
import ex.dmm.DmmCore;
import ex.platform.PlatformCore;
import ex.spec.Dmm;
import ex.spec.DmmConstants;
import ex.swing.TitledBorder;
import ex.util.MyFileFilter;
import ex.util.vxi11Instruments.Calibrator;
import ex.util.vxi11Instruments.Instrument;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;

/**
 * Each component is built on the first call to its getter and cached in a field, so later calls
 * return the same instance and the layout is assembled by whichever getters getBackPane reaches.
 * The module calls in this class run in doInBackground of a SwingWorker, and their done methods
 * update the widgets afterwards on the event thread.
 */
public class CalibrationDialog extends JDialog {
	private static final long serialVersionUID = -1L;
	private static final boolean printHysteresis = false;

	private static final String CONNECT_TOOLTIP	 = "Connect for disconnect from external instruments";
	private static final String INIT_TOOLTIP	 = "Begin a calibration";
	private static final String ABORT_TOOLTIP	 = "Abort the calibration in progress";
	private static final String LOAD_TOOLTIP	 = "Load calibration constants from the function generator's onboard memory";
	private static final String SAVE_TOOLTIP	 = "Save current calibration constants to the function generator's onboard memory";
	private static final String UPLOAD_TOOLTIP	 = "Upload a full calibration file to the function generator's onboard memory";
	private static final String DOWNLOAD_TOOLTIP = "Download a full calibration file from the function generator's onboard memory";

	/**
	 * Panel that doOpen stops if it is running and that doClose starts again once calibration mode
	 * has been switched off.
	 */
	private SfpPanel top = null;
	/**
	 * Channel count (physical), list of ranges and DAC width (dacBits) of the module; refreshed by
	 * doOpen and at the start of calibrate, and read by the table model, the progress total, the
	 * limit tables and every calibration loop.
	 */
	private ComparatorCore.Capabilities capabilities = new ComparatorCore.Capabilities();

	private Container backPane = null;
	private AbstractButton doneButton = null;
	private JPanel buttonPanel = null;
	private JPanel calDataPanel = null;

	private JTextField dueField;
	private JTextField dateField;
	/**
	 * Supplies the connected client, slot and chassis, and the progress and status reporting used
	 * throughout.
	 */
	private Sfp sfpCalls = null;

	private JTable table = null;
	private JScrollPane scrollPane;

	/**
	 * Column positions here must match the col indices handled in getValueAt and setValueAt: 0 is
	 * the range, 1 the channel, and 2 to 5 the four constants, which isCellEditable makes the only
	 * editable columns.
	 */
	private static final String[] columnNames = {
		"Range",
		"Channel",
		"Input Gain",
		"Input Offset",
		"DAC Gain",
		"DAC Offset",
	};

	/**
	 * Constants as currently read from the module and shown in the table; kept apart from results,
	 * which holds newly measured values until the user chooses to set them.
	 */
	private ComparatorCore.CalibrationData calData = null;

	private AbstractButton downloadButton = null;
	private AbstractButton uploadButton = null;
	private AbstractButton saveButton = null;
	private AbstractButton loadButton = null;
	private JPanel dataButtonsPanel = null;
	private JPanel calPanel = null;
	private JToggleButton startButton = null;
	/**
	 * calib wraps the external calibrator, whose driver calibrate casts to Calibrator; dmm is the
	 * external DMM row, marked unused while the internal DMM box is checked.
	 */
	private Instrument calib = null;
	private Instrument dmm = null;
	private JProgressBar progressBar = null;
	private JToggleButton connectButton = null;
	private JCheckBox internalDmmCheck = null;
	/**
	 * Module serial read by doOpen; used only to name the CSV log and downloaded .cal files, and
	 * still null if no open worker has finished.
	 */
	String serial = null;
	private JFileChooser csvFileChooser = null;
	private JFileChooser calFileChooser = null;

	/**
	 * Written on the event thread by abort and read on the calibration worker thread by
	 * checkAbort, hence volatile so the worker sees the change.
	 */
	private volatile boolean doAbort = false;

	/**
	 * Builds the whole layout eagerly through getBackPane, then packs the dialog and centres it on
	 * the frame. The window listener routes a title-bar close through doClose, so calibration mode
	 * is cleared the same way as with the Done button.
	 */
	public CalibrationDialog(final Frame frame, final Sfp sfp, final SfpPanel top) {
		super(frame, "Calibration", true);
		this.sfpCalls = sfp;
		this.top = top;
		this.setContentPane(this.getBackPane());
		this.setResizable(false);
		this.pack();
		this.getDoneButton().requestFocus();
		this.setLocationRelativeTo(frame);
		// Hiding instead of disposing keeps the dialog and its cached components for the next time
		// the show button opens it.
		this.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		this.addWindowListener(new WindowListener(){

			@Override
			public void windowActivated(final WindowEvent arg0) {
			}

			@Override
			public void windowClosed(final WindowEvent arg0) {
			}

			@Override
			public void windowClosing(final WindowEvent arg0) {
				CalibrationDialog.this.doClose();
			}

			@Override
			public void windowDeactivated(final WindowEvent arg0) {
			}

			@Override
			public void windowDeiconified(final WindowEvent arg0) {
			}

			@Override
			public void windowIconified(final WindowEvent arg0) {
			}

			@Override
			public void windowOpened(final WindowEvent arg0) {
			}

		});
	}

	/**
	 * Stacks three rows vertically: the run panel, a titled panel wrapping the constants panel,
	 * and the Done button row.
	 */
	private Container getBackPane() {
		if (this.backPane == null) {
			this.backPane = Box.createVerticalBox();

			this.backPane.add(this.getCalPanel());

			JPanel p = new JPanel();
			p.add( this.getCalDataPanel() );
			p.setName("GradientPanel");
			p.setBorder(new TitledBorder("Current Calibration Constants"));
			p.setLayout(new GridBagLayout());

			GridBagConstraints c = new GridBagConstraints();
			c.insets = new Insets(0,0,0,0);
			c.fill = GridBagConstraints.BOTH;
			this.backPane.add( p, c);

			this.backPane.add( this.getButtonPanel() );
		}
		return backPane;
	}

	/**
	 * Plain JLabel whose only difference is the component name WhiteText, set the same way the
	 * panels here are named GradientPanel, BluePanel or BlackPanel.
	 */
	private class WhiteLabel extends JLabel {
		private static final long serialVersionUID = -1L;

		public WhiteLabel(final String s) {
			super(s);
			this.setName("WhiteText");
		}
	}

	/**
	 * Lays out five grid rows: the calibrator at row 0, the internal DMM check at row 1, the
	 * external DMM at row 2, Connect at row 3, and the progress bar at row 4 with Start beside it
	 * in column 4. The instrument rows add themselves through addInRow, which takes a row index,
	 * so gridy is advanced by hand around those calls.
	 */
	private JPanel getCalPanel() {
		if (this.calPanel == null) {
			this.calPanel = new JPanel();
			this.calPanel.setName("GradientPanel");
			this.calPanel.setBorder(new TitledBorder("Run Calibration"));
			this.calPanel.setLayout(new GridBagLayout());

			GridBagConstraints c = new GridBagConstraints();

			c.insets = new Insets(4,4,4,4);
			c.fill = GridBagConstraints.BOTH;
			c.anchor = GridBagConstraints.CENTER;
			c.gridy = 0;
			c.gridx = 0;
			c.gridheight = 1;
			c.gridwidth = 1;
			c.weighty = 1;
			c.weightx = 0;
			// Post-increment passes row 0 to addInRow and leaves gridy at 1 for the check box; the
			// later call likewise passes 2 and leaves 3.
			this.getCalib().addInRow(this.calPanel, c.gridy++);

			c.gridwidth = 4;
			this.calPanel.add( this.getInternalDmmCheck(), c);

			c.gridwidth = 1;
			c.gridy++;
			this.getDmm().addInRow(this.calPanel, c.gridy++);

			c.gridwidth = 4;
			this.calPanel.add( this.getConnectButton(), c );
			c.gridy++;

			c.gridwidth = 4;
			c.fill = GridBagConstraints.BOTH;
			this.calPanel.add( this.getProgressBar(), c );
			c.gridwidth = 1;
			c.gridx = 4;
			c.fill = GridBagConstraints.NONE;
			this.calPanel.add( this.getStartButton(), c );
		}
		return calPanel;
	}

	private Instrument getCalib() {
		if (this.calib == null) {
			this.calib = new Instrument(this.sfpCalls, Instrument.Type.InstrumentTypeCalibrator);
		}

		return calib;
	}

	private Instrument getDmm() {
		if (this.dmm == null) {
			this.dmm = new Instrument(this.sfpCalls, Instrument.Type.InstrumentTypeDmm);
		}

		return dmm;
	}

	private JProgressBar getProgressBar() {
		if (this.progressBar == null) {
			// These bounds are only initial; doInitiate replaces the maximum with the step count
			// of the run and resets the value before every calibration.
			this.progressBar = new JProgressBar(3, 10);
			this.progressBar.setStringPainted(true);
			this.progressBar.setIndeterminate(false);
			this.progressBar.setString("");
		}

		return progressBar;
	}

	/**
	 * Disabled until connect succeeds, and disabled again by disconnect. Selecting it starts a run
	 * and relabels it Abort; deselecting it only raises the abort flag, and the worker's done
	 * method later deselects it and restores Initiate.
	 */
	private JToggleButton getStartButton() {
		if (this.startButton == null) {
			this.startButton = new JToggleButton("Initiate");
			this.startButton.setEnabled(false);
			this.startButton.setToolTipText(CalibrationDialog.INIT_TOOLTIP);
			this.startButton.setName("CircleButton");
			this.startButton.setPreferredSize(new Dimension(50, 50));
			this.startButton.addActionListener(new ActionListener(){

				@Override
				public void actionPerformed(final ActionEvent event) {
					// isSelected already holds the state after this click, so a selected button
					// means the user pressed Initiate.
					if ( CalibrationDialog.this.getStartButton().isSelected() ) {
						CalibrationDialog.this.initiate();
					} else {
						CalibrationDialog.this.abort();
					}
				}

			});
		}

		return startButton;
	}

	/**
	 * Thirty minutes as milliseconds (30*60*1000 = 1,800,000) wrapped in a Date, so it can be
	 * compared with the uptime Date returned by PlatformCore.uptime, which is treated here as a
	 * duration since the epoch.
	 */
	private static final Date minUptime = new Date(30*60*1000);
	/**
	 * Scale of the calibrator setpoints relative to each range; with 1 the setpoints are 0, -r and
	 * +r. It also scales the range-100 input gain limits.
	 */
	static final double percent = 1;
	static final double dacrange = 2.5;

	/**
	 * Nominal input gains for the 10 and 100 ranges; the limit tables derive both the input gain
	 * bounds and the DAC gain bounds from them.
	 */
	static final double nominal_Gi10  = 0.2369668250;
	static final double nominal_Gi100 = 0.02369668250;

	static final double zero_i10  = 1.121e-3;
	static final double zero_i100 = 0.922e-3;

	/**
	 * First stage of a run, on the event thread: shows Abort on the button, then reads system
	 * uptime in the background. If uptime is under minUptime the user must confirm; otherwise, or
	 * after OK, doInitiate takes over the run. Every other path, including a failed uptime query,
	 * finishes progress and puts the button back to Initiate.
	 */
	private void initiate() {
		this.getStartButton().setText("Abort");
		this.getStartButton().setToolTipText(CalibrationDialog.ABORT_TOOLTIP);

		this.sfpCalls.progressStart();
		new SwingWorker<Date, Void>(){

			@Override
			public Date doInBackground() throws IOException {
				return PlatformCore.uptime( sfpCalls.getConnectedClient() );
			}

			@Override
			public void done() {
				try {
					Date uptime = get();
					// Both calendars use a zero-offset zone so their fields read the duration
					// itself; for example an uptime of 754,000 ms gives 0 hours, 12 minutes and 34
					// seconds and prints as 12:34, while minUptime prints as 30:00.
					Calendar up = new GregorianCalendar(new SimpleTimeZone(0, ""));
					Calendar min = new GregorianCalendar(new SimpleTimeZone(0, ""));
					up.setTime(uptime);
					min.setTime(minUptime);

					if (uptime.before(minUptime)) {
						switch ( JOptionPane.showConfirmDialog(CalibrationDialog.this,
								String.format("The ex1200 system has only been powered on for %d:%02d minutes.\n", 
										up.get(Calendar.HOUR)*60 + up.get(Calendar.MINUTE), up.get(Calendar.SECOND)) +
										String.format("It is recommended to allow at least %d:%02d minutes after power-on before calibrating.\n", 
												min.get(Calendar.HOUR)*60 + min.get(Calendar.MINUTE), min.get(Calendar.SECOND)) +
												"Continue anyway?", "Uptime too short", 
												JOptionPane.OK_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE)
												){
										case JOptionPane.OK_OPTION:
											break; // we'll let it pass

										case JOptionPane.CANCEL_OPTION:
										// Cancel and closing the prompt, or any result other than
										// OK, stop the run before doInitiate is reached.
										default:
											CalibrationDialog.this.updateStatus("Calibration aborted because uptime is too short.");

											CalibrationDialog.this.sfpCalls.progressFinish();
											CalibrationDialog.this.getStartButton().setToolTipText(CalibrationDialog.INIT_TOOLTIP);
											CalibrationDialog.this.getStartButton().setText("Initiate");
											CalibrationDialog.this.getStartButton().setSelected(false);
											return;
									}
					}
					// The button stays in its Abort state here; doInitiate's own done method
					// restores it when the run ends.
					CalibrationDialog.this.doInitiate();
					return;
				} catch (InterruptedException e) {e.printStackTrace();
				CalibrationDialog.this.sfpCalls.statusWarning("Interrupted while getting system uptime: " + e.getMessage());
				} catch (ExecutionException e) {e.printStackTrace();
				CalibrationDialog.this.sfpCalls.statusWarning("Error while getting system uptime: " + PlatformCore.getMessage(e));
				}
				// Reached only after one of the catch blocks, since the success path returns
				// above.
				CalibrationDialog.this.sfpCalls.progressFinish();
				CalibrationDialog.this.getStartButton().setToolTipText(CalibrationDialog.INIT_TOOLTIP);
				CalibrationDialog.this.getStartButton().setText("Initiate");
				CalibrationDialog.this.getStartButton().setSelected(false);
			}

		}.execute();
	}

	/**
	 * Second stage: clears the abort flag, sizes the progress bar and runs calibrate on a worker.
	 * Its done method, on the event thread, reports the outcome, asks where to save the CSV log,
	 * grades the results through logCalibration and, if they passed, offers to set and save them.
	 * Every path ends by finishing progress and restoring the Initiate button.
	 */
	private void doInitiate() {
		this.doAbort = false;
		// Matches the incrementProgress calls in a run: each range has 3 setpoints with one
		// front-panel reading plus one per channel, and findThresholds runs twice with one step
		// per channel on each of its two sweeps, so 4 per channel. With 4 channels and 2 ranges:
		// 3*5*2 + 4*4 = 46.
		this.getProgressBar().setMaximum( 3*(capabilities.physical+1) * capabilities.ranges.length + capabilities.physical*4 );
		this.getProgressBar().setValue(0);

		new SwingWorker<Void, Void>(){

			@Override
			protected Void doInBackground() throws Exception {
				// Any exception from calibrate, including the Aborted by user IOException, reaches
				// done as an ExecutionException from get.
				CalibrationDialog.this.calibrate();
				return null;
			}

			@Override
			protected void done() {
				try {
					get();
					JOptionPane.showMessageDialog(CalibrationDialog.this, 
							"Calibration completed. Generating calibration results file...", "Calibration Complete", 
							JOptionPane.INFORMATION_MESSAGE);

					// Built from calDate, which calibrate sets. The month gets +1 because Calendar
					// months start at 0; the hour is unpadded, and minutes and seconds are
					// zero-padded to two digits.
					String filename = String.format("%s_%s_%d_%d_%d__%d_%02d_%02d.csv",
							"calibration",
							serial,
							calDate.get(Calendar.YEAR), calDate.get(Calendar.MONTH)+1, calDate.get(Calendar.DAY_OF_MONTH),
							calDate.get(Calendar.HOUR_OF_DAY), calDate.get(Calendar.MINUTE), calDate.get(Calendar.SECOND));

					getCsvFileChooser().setSelectedFile(new File(filename));
					getCsvFileChooser().setDialogTitle("Save Calibration Results");
					File f = null;
					// Repeats the save dialog while f is null, which happens when the user answers
					// No to overwriting. Cancel in the overwrite prompt, or dismissing the
					// chooser, leaves the whole post-run step; any other overwrite answer keeps
					// the chosen file.
					do {
						if ( CalibrationDialog.this.getCsvFileChooser().showSaveDialog(CalibrationDialog.this) == JFileChooser.APPROVE_OPTION ) {
							f = getCsvFileChooser().getSelectedFile();

							// A name without an extension gets .csv appended, so a chosen name of
							// log becomes log.csv; a name that already has any extension is kept
							// as it is.
							if (null == MyFileFilter.getExtension(f))
								f = new File(f.getPath() + ".csv");

							if ( f.exists() ) {
								switch ( JOptionPane.showConfirmDialog(CalibrationDialog.this, String.format("File '%s' exists. Overwrite it?", f.getName())) ){
								case JOptionPane.NO_OPTION:
									f = null;
									break;
								case JOptionPane.CANCEL_OPTION:
									sfpCalls.progressFinish();
									getStartButton().setToolTipText(CalibrationDialog.INIT_TOOLTIP);
									getStartButton().setText("Initiate");
									getStartButton().setSelected(false);
									return;
								default:
									break;
								}
							}
						} else {
							sfpCalls.progressFinish();
							getStartButton().setToolTipText(CalibrationDialog.INIT_TOOLTIP);
							getStartButton().setText("Initiate");
							getStartButton().setSelected(false);
							return;
						}
					} while (f == null);

					// write calibration data
					if (!f.exists())
						f.createNewFile();

					if (!f.isFile() || !f.canWrite())
						throw new IOException("Cannot write to file");

					// The log is written as ISO-8859-1 text from results; logCalibration writes
					// every row before returning, even when some constants fail.
					Writer out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f), "ISO-8859-1"));
					boolean passed = logCalibration(out);
					out.close();

					Object[] choices = { "Set and Save", "Set Only", "Do Nothing" };
					boolean set, save;

					// A failed grade only reports the failure; set and save are not offered, so
					// the module keeps its old constants.
					if (!passed) {
						JOptionPane.showMessageDialog(null, "Some calibration constants were out of tolerance.", "Calibration Failed", JOptionPane.ERROR_MESSAGE);

					} else {

						// showOptionDialog returns the index of the chosen entry in choices, so 0
						// is Set and Save and 1 is Set Only; Do Nothing and closing the dialog
						// (-1) fall to default.
						switch ( JOptionPane.showOptionDialog(CalibrationDialog.this, "Calibration passed.\nSet/Save new calibration constants now?", "Calibration Passed", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, choices, choices[0])) {
						case 0:
							set = true;
							save = true;
							break;

						case 1:
							set = true;
							save = false;
							break;

						default:
							set = false;
							save = false;
						}

						if (set || save) {
							final boolean doSet = set;
							final boolean doSave = save;
							
							// The slot is chosen even for Set Only, although only the save step
							// uses it; a cancelled choice (null) ends the run without touching the
							// module.
							ComparatorCore.CalibrationSlotEnum cs = chooseCalSlot(true);
							if (cs == null) {
								sfpCalls.progressFinish();
								getStartButton().setToolTipText(CalibrationDialog.INIT_TOOLTIP);
								getStartButton().setText("Initiate");
								getStartButton().setSelected(false);
								return;
							}
							final int calSlot = cs.intValue();

							// Runs after the outer done method has already reset the button. Set
							// pushes results to the module and then rereads calData, so the table
							// shows what the module now holds. Save stores the module's current
							// constants in the chosen slot, which is why it follows set.
							new SwingWorker<Void, Void>() {
								@Override
								protected Void doInBackground() throws Exception {
									if (doSet) {
										results.set(sfpCalls.getConnectedClient(), sfpCalls.getSlot());
										getCalData().get(sfpCalls.getConnectedClient(), sfpCalls.getSlot(), capabilities);
									}
									if (doSave) {
										// Passes the same fixed value that the Save and Upload
										// buttons pass to ComparatorCore.
										ComparatorCore.saveCalFile(sfpCalls.getConnectedClient(), sfpCalls.getSlot(), calSlot, 302019606);
									}
									return null;
								}

								@Override
								protected void done() {
									try {
										get();
										updateTable();
									} catch (InterruptedException e) {
										JOptionPane.showMessageDialog(null, 
												"Interrupted while setting new calibration constants: " + e.getMessage(),
												"Error", JOptionPane.ERROR_MESSAGE);
										e.printStackTrace();
									} catch (ExecutionException e) {
										JOptionPane.showMessageDialog(null, 
												"Error while setting new calibration constants: " + PlatformCore.getMessage(e), 
												"Error", JOptionPane.ERROR_MESSAGE);
										e.printStackTrace();
									}
								}

							}.execute();
						}
					}

				} catch (InterruptedException e) {
					JOptionPane.showMessageDialog(null, "Calibration error: " + e.getMessage(), "Calibration Complete", JOptionPane.ERROR_MESSAGE);
					e.printStackTrace();
				} catch (ExecutionException e) {
					JOptionPane.showMessageDialog(null, "Calibration error: " + PlatformCore.getMessage(e), "Calibration Complete", JOptionPane.ERROR_MESSAGE);
					e.printStackTrace();
				} catch (IOException e) {
					JOptionPane.showMessageDialog(null, "Error while saving calibration log: " + PlatformCore.getMessage(e), "Calibration Complete", JOptionPane.ERROR_MESSAGE);
					e.printStackTrace();
				}

				// Reached after the post-run steps complete normally, or after any of the errors
				// above has been shown.
				sfpCalls.progressFinish();
				getStartButton().setToolTipText(CalibrationDialog.INIT_TOOLTIP);
				getStartButton().setText("Initiate");
				getStartButton().setSelected(false);
			}

		}.execute();
	}

	/**
	 * Only raises the flag; the worker stops at its next checkAbort or incrementProgress by
	 * throwing Aborted by user, and calibrate's finally block still unlocks the DMM.
	 */
	private void abort() {
		this.doAbort = true;
	}

	private JToggleButton getConnectButton() {
		if (this.connectButton == null) {
			this.connectButton = new JToggleButton("Connect");
			this.connectButton.setToolTipText(CalibrationDialog.CONNECT_TOOLTIP);
			this.connectButton.addActionListener(new ActionListener(){

				@Override
				public void actionPerformed(final ActionEvent e) {
					if ( CalibrationDialog.this.getConnectButton().isSelected() ) {
						CalibrationDialog.this.connect();
					} else {
						CalibrationDialog.this.disconnect();
					}
				}

			});
		}
		return connectButton;
	}

	private JCheckBox getInternalDmmCheck() {
		if (this.internalDmmCheck == null) {
			this.internalDmmCheck = new JCheckBox("Use Internal DMM");

			this.internalDmmCheck.addItemListener(new ItemListener(){

				@Override
				public void itemStateChanged(final ItemEvent event) {
					// A checked box marks the external DMM row unused. The listener is added
					// before setSelected(true) below, so that first selection already fires it and
					// marks the external DMM unused from the start.
					getDmm().setUsed( !CalibrationDialog.this.getInternalDmmCheck().isSelected() );
				}

			});
			this.internalDmmCheck.setSelected(true);
		}

		return internalDmmCheck;
	}

	/**
	 * Connects only the calibrator, in the background, with the Connect button and both instrument
	 * rows disabled meanwhile. On success the button becomes Disconnect and Start is enabled; on
	 * failure the reason is reported and disconnect resets the controls.
	 */
	public void connect() {
		this.getConnectButton().setText("Connecting...");
		this.getConnectButton().setEnabled(false);
		this.getCalib().setEnabled(false);
		this.getDmm().setEnabled(false);

		this.sfpCalls.progressStart();
		new SwingWorker<Void, Void>(){

			@Override
			public Void doInBackground() throws Exception {
				CalibrationDialog.this.getCalib().connect();
				return null;
			}

			@Override
			public void done() {
				try {
					this.get();
					CalibrationDialog.this.getConnectButton().setText("Disconnect");
					CalibrationDialog.this.getConnectButton().setEnabled(true);
					CalibrationDialog.this.getStartButton().setEnabled(true);

				} catch (InterruptedException e) {
					// Prefers the cause's message when there is one, and otherwise uses the
					// exception's own message.
					Throwable cause = e.getCause();
					String message;
					if (cause != null && cause.getMessage() != null)
						message = cause.getMessage();
					else
						message = e.getMessage();
					CalibrationDialog.this.sfpCalls.statusWarning("Interrupted while connecting to helper instruments: " + message);
					e.printStackTrace();
					CalibrationDialog.this.disconnect();

				} catch (ExecutionException e) {
					Throwable cause = e.getCause();
					String message;
					if (cause != null && cause.getMessage() != null)
						message = cause.getMessage();
					else
						message = e.getMessage();
					CalibrationDialog.this.sfpCalls.statusWarning("Failed to connect to helper instruments: " + message);
					e.printStackTrace();
					CalibrationDialog.this.disconnect();

				}
				CalibrationDialog.this.sfpCalls.progressFinish();
			}

		}.execute();

	}

	/**
	 * Runs on the calling thread, which for the toggle is the event thread, so the instrument
	 * disconnects block it until they return. It also unselects Connect and disables Start, so no
	 * run can begin without a calibrator.
	 */
	public void disconnect() {
		this.getConnectButton().setText("Connect");
		this.getConnectButton().setSelected(false);
		this.getConnectButton().setEnabled(true);

		this.getStartButton().setEnabled(false);

		this.sfpCalls.progressStart();
		this.getCalib().disconnect();
		this.getDmm().disconnect();
		this.sfpCalls.progressFinish();
	}

	/**
	 * Grid layout: labels and date fields on row 0, the table spanning four columns on row 1, and
	 * the data buttons in column 4 spanning both rows.
	 */
	private JPanel getCalDataPanel() {
		if (this.calDataPanel == null) {
			this.calDataPanel = new JPanel();
			this.calDataPanel.setName("BluePanel");
			this.calDataPanel.setLayout(new GridBagLayout());

			GridBagConstraints c = new GridBagConstraints();

			c.insets = new Insets(4,4,4,4);
			c.fill = GridBagConstraints.BOTH;
			c.gridy = 0;
			c.gridx = 0;
			c.gridheight = 1;
			c.gridwidth = 1;
			c.weighty = 0;
			c.weightx = 0;
			this.calDataPanel.add(new WhiteLabel("Last Calibrated"), c);

			c.gridx = 1;
			c.weightx = 1;
			this.calDataPanel.add( this.getDateField(), c );

			c.gridx = 2;
			c.weightx = 0;
			this.calDataPanel.add(new WhiteLabel("Calibration Due"), c);

			c.gridx = 3;
			c.weightx = 1;
			this.calDataPanel.add( this.getDueField(), c );

			c.gridy = 1;
			c.gridx = 0;
			c.gridwidth = 4;
			this.calDataPanel.add( this.getScrollPane(), c);

			c.insets = new Insets(0,0,0,0);
			c.gridy = 0;
			c.gridx = 4;
			c.gridwidth = 1;
			c.gridheight = 2;
			c.weighty = 1;
			c.weightx = 1;
			this.calDataPanel.add(this.getDataButtonsPanel(), c);
		}
		return calDataPanel;
	}

	private JPanel getDataButtonsPanel() {
		if (this.dataButtonsPanel == null) {
			this.dataButtonsPanel = new JPanel();
			this.dataButtonsPanel.setName("BlackPanel");
			this.dataButtonsPanel.setLayout(new GridBagLayout());

			GridBagConstraints c = new GridBagConstraints();

			c.insets = new Insets(4,4,4,4);
			c.fill = GridBagConstraints.BOTH;
			c.gridx = 0;
			c.gridy = 0;
			c.gridwidth = 1;
			c.gridheight = 1;
			c.weightx = 1;
			c.weighty = 1;

			this.dataButtonsPanel.add( this.getLoadButton(), c);
			++c.gridy;
			this.dataButtonsPanel.add( this.getSaveButton(), c);
			++c.gridy;
			this.dataButtonsPanel.add( this.getUploadButton(), c);
			++c.gridy;
			this.dataButtonsPanel.add( this.getDownloadButton(), c);
		}
		return dataButtonsPanel;
	}

	/**
	 * Reads the chosen slot's calibration file as text in the background, then offers to save it
	 * locally under a default name built from serial and slot. Any slot may be chosen here,
	 * factory included, because nothing is written to the module.
	 */
	private AbstractButton getDownloadButton() {
		if (this.downloadButton == null) {
			this.downloadButton = new JButton("Download");
			this.downloadButton.setToolTipText(CalibrationDialog.DOWNLOAD_TOOLTIP);

			this.downloadButton.addActionListener(new ActionListener(){

				@Override
				public void actionPerformed(final ActionEvent event) {
					ComparatorCore.CalibrationSlotEnum cs = chooseCalSlot(false); // allow FACTORY
					if (cs == null) return;
					final int calSlot = cs.intValue();

					sfpCalls.progressStart();

					new SwingWorker<String, Void>(){

						@Override
						protected String doInBackground() throws Exception {
							return ComparatorCore.readCalFile(sfpCalls.getConnectedClient(), sfpCalls.getSlot(),
									calSlot);
						}

						@Override
						protected void done() {
							// The returns inside this try still run the finally block, so progress
							// is finished on every path, including cancelling the save dialog.
							try {
								String data = get();
								// For example serial S and slot 2 give S_2.cal; a name chosen
								// without an extension gets .cal added below.
								String filename = String.format("%s_%d.cal", serial, calSlot);
								getCalFileChooser().setSelectedFile(new File(filename));
								getCalFileChooser().setDialogTitle("Download Calibration File");
								File f = null;
								do {
									if ( getCalFileChooser().showSaveDialog(CalibrationDialog.this) == JFileChooser.APPROVE_OPTION ) {
										f = getCalFileChooser().getSelectedFile();

										if (null == MyFileFilter.getExtension(f))
											f = new File(f.getPath() + ".cal");

										if ( f.exists() ) {
											switch ( JOptionPane.showConfirmDialog(CalibrationDialog.this, String.format("File '%s' exists. Overwrite it?", f.getName())) ){
											case JOptionPane.NO_OPTION:
												f = null;
												break;
											case JOptionPane.CANCEL_OPTION:
												return;
											default:
												break;
											}
										}
									} else
										return;
								} while (f == null);

								if (!f.exists())
									f.createNewFile();

								if (!f.isFile() || !f.canWrite())
									throw new IOException("Cannot write to file");

								// The text is written unchanged as UTF-8, replacing any earlier
								// content of the file.
								Writer out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f), "UTF8"));
								out.write(data);
								out.close();

							} catch (InterruptedException e) {
								JOptionPane.showMessageDialog(null,
										"Interrupted while getting calibration file: " + e.getMessage(),
										"Error", JOptionPane.ERROR_MESSAGE);
								e.printStackTrace();
							} catch (ExecutionException e) {
								JOptionPane.showMessageDialog(null, "Error while while getting calibration file: " + PlatformCore.getMessage(e),
										"Error", JOptionPane.ERROR_MESSAGE);
								e.printStackTrace();
							} catch (IOException e) {
								JOptionPane.showMessageDialog(CalibrationDialog.this, "Error writing file: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
								e.printStackTrace();
							} finally {
								sfpCalls.progressFinish();
							}

						}

					}.execute();
				}

			});
		}
		return downloadButton;
	}

	/**
	 * Reads a local .cal file on the event thread and writes it into a chosen writable slot in the
	 * background. Unlike Download, this path starts no progress indicator.
	 */
	private AbstractButton getUploadButton() {
		if (this.uploadButton == null) {
			this.uploadButton = new JButton("Upload");
			this.uploadButton.setToolTipText(CalibrationDialog.UPLOAD_TOOLTIP);

			this.uploadButton.addActionListener(new ActionListener(){

				@Override
				public void actionPerformed(final ActionEvent event) {
					ComparatorCore.CalibrationSlotEnum cs = chooseCalSlot(true);
					if (cs == null) return;
					final int calSlot = cs.intValue();

					getCalFileChooser().setDialogTitle("Upload Calibration File");
					File f = null;
					do {
						if ( getCalFileChooser().showOpenDialog(CalibrationDialog.this) == JFileChooser.APPROVE_OPTION ) {
							f = getCalFileChooser().getSelectedFile();
						} else
							return;
					} while (f == null);

					final String file;
					try {
						if (!f.isFile() || !f.canRead())
							throw new IOException("Cannot read from file");

						BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF8"));

						// Each line is prefixed with a newline, so lines a and b become "\na\nb":
						// the text starts with a newline and has none at the end, and an empty
						// file yields an empty string.
						String lines = "";
						String l;
						while ((l = in.readLine()) != null)
							lines += "\n" + l;

						in.close();
						file = lines;

					} catch (IOException e) {
						JOptionPane.showMessageDialog(CalibrationDialog.this, "Error reading from file: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
						e.printStackTrace();
						return;
					}

					new SwingWorker<Void, Void>(){

						@Override
						protected Void doInBackground() throws Exception {
							ComparatorCore.writeCalFile(sfpCalls.getConnectedClient(), sfpCalls.getSlot(),
									calSlot, 302019606, file);
							return null;
						}

						@Override
						protected void done() {
							try {
								get();

							} catch (InterruptedException e) {
								JOptionPane.showMessageDialog(null,
										"Interrupted while getting calibration file: " + e.getMessage(),
										"Error", JOptionPane.ERROR_MESSAGE);
								e.printStackTrace();
							} catch (ExecutionException e) {
								JOptionPane.showMessageDialog(null, "Error while while getting calibration file: " + PlatformCore.getMessage(e),
										"Error", JOptionPane.ERROR_MESSAGE);
								e.printStackTrace();
							}

						}

					}.execute();
				}

			});
		}
		return uploadButton;
	}

	/**
	 * Stores the module's current constants in a chosen writable slot; picking the factory slot
	 * needs the extra confirmation in chooseCalSlot.
	 */
	private AbstractButton getSaveButton() {
		if (this.saveButton == null) {
			this.saveButton = new JButton("Save");
			this.saveButton.setToolTipText(CalibrationDialog.SAVE_TOOLTIP);

			this.saveButton.addActionListener(new ActionListener(){

				@Override
				public void actionPerformed(final ActionEvent event) {
					ComparatorCore.CalibrationSlotEnum cs = chooseCalSlot(true);
					if (cs == null) return;
					final int calSlot = cs.intValue();

					new SwingWorker<Void, Void>(){

						@Override
						protected Void doInBackground() throws Exception {
							ComparatorCore.saveCalFile(sfpCalls.getConnectedClient(), sfpCalls.getSlot(),
									calSlot, 302019606);
							return null;
						}

						@Override
						protected void done() {
							try {
								get();

							} catch (InterruptedException e) {
								JOptionPane.showMessageDialog(null,
										"Interrupted while saving calibration constants: " + e.getMessage(),
										"Error", JOptionPane.ERROR_MESSAGE);
								e.printStackTrace();
							} catch (ExecutionException e) {
								JOptionPane.showMessageDialog(null, "Error while saving calibration constants: " + PlatformCore.getMessage(e),
										"Error", JOptionPane.ERROR_MESSAGE);
								e.printStackTrace();
							}

						}

					}.execute();
				}

			});
		}
		return saveButton;
	}

	/**
	 * Loads the chosen slot, factory included, into the module's active constants, then rereads
	 * calData in the same worker so that the table refresh in done shows the loaded values.
	 */
	private AbstractButton getLoadButton() {
		if (this.loadButton == null) {
			this.loadButton = new JButton("Load");
			this.loadButton.setToolTipText(CalibrationDialog.LOAD_TOOLTIP);

			this.loadButton.addActionListener(new ActionListener(){

				@Override
				public void actionPerformed(final ActionEvent event) {
					ComparatorCore.CalibrationSlotEnum cs = chooseCalSlot(false);
					if (cs == null) return;
					final int calSlot = cs.intValue();

					new SwingWorker<Void, Void>() {
						@Override
						protected Void doInBackground() throws Exception {
							ComparatorCore.loadCalFile(sfpCalls.getConnectedClient(), sfpCalls.getSlot(), calSlot);
							getCalData().get(sfpCalls.getConnectedClient(), sfpCalls.getSlot(), capabilities);
							return null;
						}

						@Override
						protected void done() {
							try {
								get();
								updateTable();
							} catch (InterruptedException e) {
								JOptionPane.showMessageDialog(null, 
										"Interrupted while setting new calibration constants: " + e.getMessage(),
										"Error", JOptionPane.ERROR_MESSAGE);
								e.printStackTrace();
							} catch (ExecutionException e) {
								JOptionPane.showMessageDialog(null, 
										"Error while setting new calibration constants: " + PlatformCore.getMessage(e), 
										"Error", JOptionPane.ERROR_MESSAGE);
								e.printStackTrace();
							}
						}

					}.execute();
				}

			});
		}
		return loadButton;
	}

	/**
	 * Shows date and due as the raw integers held in calData, which calibrate fills as seconds
	 * since the epoch. fireTableDataChanged makes the table ask for the row count again, which
	 * matters after a new read has changed calData.
	 */
	private void updateTable() {
		this.getDateField().setText(Integer.toString(getCalData().date));
		this.getDueField().setText(Integer.toString(getCalData().due));
		((AbstractTableModel)getTable().getModel()).fireTableDataChanged();		
	}

	/**
	 * Asks for a slot, offering only writable slots when saving and every slot otherwise, with
	 * FACTORY preselected. Returns null when the input dialog is cancelled. A FACTORY choice while
	 * saving needs confirmation: Yes keeps it, No reopens the slot list, and Cancel returns null.
	 */
	private ComparatorCore.CalibrationSlotEnum chooseCalSlot(final boolean saving) {
		ComparatorCore.CalibrationSlotEnum ret;
		int choice;
		do {
			ret = (ComparatorCore.CalibrationSlotEnum) JOptionPane.showInputDialog(this, "Choose Calibration File Slot", "", 
					JOptionPane.ERROR_MESSAGE, null, 
					saving ? ComparatorCore.CalibrationSlotEnum.writableValues() : ComparatorCore.CalibrationSlotEnum.values(), 
					ComparatorCore.CalibrationSlotEnum.FACTORY);

			// Leaves at once for a cancelled choice, for any choice while loading, or for any slot
			// other than FACTORY.
			if (ret == null || !saving || ret != ComparatorCore.CalibrationSlotEnum.FACTORY)
				break;

			choice = JOptionPane.showConfirmDialog(this, "This will overwrite your factory calibration data. Are you sure?");

			if (choice == JOptionPane.CANCEL_OPTION) {
				ret = null;
				break;
			} else if (choice == JOptionPane.YES_OPTION)
				break;
		} while (choice == JOptionPane.NO_OPTION);

		return ret;
	}

	/**
	 * Losing focus stores the typed value as the due date, then sends both date and due to the
	 * module in one setDates call. Text that does not parse as an integer throws in the worker and
	 * is shown as a status warning.
	 */
	private JTextField getDueField() {
		if (this.dueField == null) {
			this.dueField = new JTextField();

			this.dueField.addFocusListener(new FocusListener(){

				@Override
				public void focusGained(final FocusEvent e) {
				}

				@Override
				public void focusLost(final FocusEvent e) {
					new SwingWorker<Void, Void>(){

						@Override
						protected Void doInBackground() throws Exception {
							getCalData().due = Integer.parseInt(getDueField().getText().trim());
							getCalData().setDates( sfpCalls.getConnectedClient(), sfpCalls.getSlot() );
							return null;
						}

						@Override
						protected void done() {
							try {
								get();

							} catch (InterruptedException e) {
								JOptionPane.showMessageDialog(CalibrationDialog.this, "Interrupted setting calibration due date: " + e.getMessage());
								e.printStackTrace();

							} catch (ExecutionException e) {
								sfpCalls.statusWarning("Error setting calibration due date: " + PlatformCore.getMessage(e));
								e.printStackTrace();
							}
						}

					}.execute();
				}

			});
		}

		return dueField;
	}

	private JTextField getDateField() {
		if (this.dateField == null) {
			this.dateField = new JTextField();

			this.dateField.addFocusListener(new FocusListener(){

				@Override
				public void focusGained(final FocusEvent e) {
				}

				@Override
				public void focusLost(final FocusEvent e) {
					new SwingWorker<Void, Void>(){

						@Override
						protected Void doInBackground() throws Exception {
							// Mirrors the due field: the typed value replaces date, and setDates
							// sends the current due value along with it.
							getCalData().date = Integer.parseInt(getDateField().getText().trim());
							getCalData().setDates( sfpCalls.getConnectedClient(), sfpCalls.getSlot() );
							return null;
						}

						@Override
						protected void done() {
							try {
								get();

							} catch (InterruptedException e) {
								sfpCalls.statusWarning("Interrupted setting calibration date: " + e.getMessage());
								e.printStackTrace();

							} catch (ExecutionException e) {
								sfpCalls.statusWarning("Error setting calibration date: " + PlatformCore.getMessage(e));
								e.printStackTrace();
							}
						}

					}.execute();
				}

			});
		}

		return dateField;
	}

	private JScrollPane getScrollPane() {
		if (this.scrollPane == null) {
			this.scrollPane = new JScrollPane(this.getTable());
			this.scrollPane.setPreferredSize(new Dimension(500,100));
		}

		return scrollPane;
	}

	/**
	 * Created on first use so the table model always has an object to read; filled by the get
	 * calls in doOpen, Load and Set.
	 */
	private ComparatorCore.CalibrationData getCalData() {
		if (this.calData == null) {
			this.calData = new ComparatorCore.CalibrationData();
		}

		return this.calData;
	}

	/**
	 * Flattens calData into rows grouped by range, each range contributing as many rows as its
	 * channel list holds. For ranges 10 and 100 with 4 channels each, row 5 skips the 4 rows of
	 * range 10, leaving index 1 in range 100, which is channel 2.
	 */
	private JTable getTable() {
		if (this.table == null) {
			this.table = new JTable( new AbstractTableModel(){
				private static final long serialVersionUID = -1L;

				@Override
				public String getColumnName(final int col) {
					return columnNames[col];
				}

				@Override
				public int getColumnCount() {
					return columnNames.length;
				}

				@Override
				public int getRowCount() {
					int rows=0;

					// Counts rows over every key of the data map, while getValueAt walks
					// capabilities.ranges; the two agree when calData was read with the current
					// capabilities.
					for (Double r: getCalData().data.keySet()) {
						rows += getCalData().data.get(r).size();
					}

					return rows;
				}

				@Override
				public Object getValueAt(int row, final int col) {
					for (Double r: capabilities.ranges) {
						if ( (row - getCalData().data.get(r).size()) >= 0) {
							row -= getCalData().data.get(r).size();
						} else {
							switch (col) {
							case 0: return r;
							// Derived from the index within the range, modulo the channel count;
							// with one entry per channel this is simply the index plus 1.
							case 1: return (row % capabilities.physical) + 1;
							case 2: return getCalData().data.get(r).get(row).inputGain;
							case 3: return getCalData().data.get(r).get(row).inputOffset;
							case 4: return getCalData().data.get(r).get(row).dacGain;
							case 5: return getCalData().data.get(r).get(row).dacOffset;
							default: return null;
							}
						}
					}

					return null;
				}

				@Override
				public boolean isCellEditable(int row, final int col) {
					return col > 1 && col < 6;
				}

				// Accepts Double, Integer or String input and ignores anything else; a String that
				// is not a number throws NumberFormatException from here. The new value goes into
				// calData first, then a worker sends that single channel and range to the module,
				// with the table disabled until it answers so edits cannot overlap.
				@Override
				public void setValueAt(final Object val, int row, final int col) {
					final double d;

					if (val instanceof Double)
						d = ((Double) val).doubleValue();
					else if (val instanceof Integer)
						d = ((Integer) val).intValue();
					else if (val instanceof String)
						d = Double.parseDouble( (String) val);
					else
						return;

					int chan = row;

					for (final Double r: capabilities.ranges) {
						if ( (chan - getCalData().data.get(r).size()) >= 0 ) {
							chan -= getCalData().data.get(r).size();
						} else {
							switch (col) {
							case 2: getCalData().data.get(r).get(chan).inputGain = d; break;
							case 3: getCalData().data.get(r).get(chan).inputOffset = d; break;
							case 4: getCalData().data.get(r).get(chan).dacGain = d; break;
							case 5: getCalData().data.get(r).get(chan).dacOffset = d; break;
							default: return;
							}

							final double range = r;
							// chan is the zero-based index within the range, already used for the
							// list access above; the module call takes the one-based channel
							// number.
							final int channel = ++chan; // note pre-increment

							CalibrationDialog.this.table.setEnabled(false);
							CalibrationDialog.this.sfpCalls.progressStart();

							new SwingWorker<Void, Void>(){

								@Override
								protected Void doInBackground() throws IOException {
									getCalData().set(sfpCalls.getConnectedClient(), sfpCalls.getSlot(), channel, range);
									return null;
								}

								@Override
								protected void done() {
									try {
										get();
										sfpCalls.statusInfo("Cal constant updated successfully");

									} catch (InterruptedException e) {
										sfpCalls.statusWarning("Interrupted while setting cal constant: " + e.getMessage());

									} catch (ExecutionException e) {
										sfpCalls.statusWarning("Error setting cal constant: " + PlatformCore.getMessage(e));

									}
									CalibrationDialog.this.table.setEnabled(true);
									CalibrationDialog.this.sfpCalls.progressFinish();
								}

							}.execute();

							break;
						}
					}

					// row is untouched because the search used the copy chan, so the repaint
					// targets the edited row.
					fireTableRowsUpdated(row,row);
				}

			} );

			this.table.setName("StepTable");
		}

		return this.table;
	}

	/**
	 * Clears calibration mode and restarts the top panel through doClose, then hides the dialog.
	 */
	private AbstractButton getDoneButton() {
		if (this.doneButton == null) {
			this.doneButton = new JButton("Done");
			this.doneButton.setName("BlueButton");
			this.doneButton.setPreferredSize(new Dimension(100,20));
			this.doneButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent event) {
					CalibrationDialog.this.doClose();
					CalibrationDialog.this.setVisible(false);
				}
			});
		}

		return this.doneButton;
	}

	/**
	 * Stops the top panel, then, in the background, reads the serial, the capabilities and the
	 * constants and switches calibration mode on. Capabilities are read before the constants
	 * because calData.get takes them; the table refresh waits for done.
	 */
	private void doOpen() {
		if (this.top.isStarted()) {
			this.top.stop();
		}

		new SwingWorker<Void, Void>(){

			@Override
			protected Void doInBackground() throws Exception {
				Client client = CalibrationDialog.this.sfpCalls.getConnectedClient();
				int slot = CalibrationDialog.this.sfpCalls.getSlot();

				serial = PlatformCore.getModuleSerial(client, slot);
				capabilities.get(client, slot);
				getCalData().get(client, slot, capabilities);
				ComparatorCore.setCalMode(client, slot, true);
				return null;
			}

			@Override
			protected void done() {
				try {
					get();
					updateTable();

				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
					sfpCalls.statusWarning("Error while getting calibration data: " + PlatformCore.getMessage(e));
				}
			}

		}.execute();
	}

	/**
	 * Switches calibration mode off in the background; errors are only printed, and the top panel
	 * is restarted either way if it is not running.
	 */
	private void doClose() {

		new SwingWorker<Void,Void>() {

			@Override
			protected Void doInBackground() throws Exception {
				ComparatorCore.setCalMode(CalibrationDialog.this.sfpCalls.getConnectedClient(), CalibrationDialog.this.sfpCalls.getSlot(),
						false);
				return null;
			}

			@Override
			protected void done() {
				try {
					get();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}

				if (!CalibrationDialog.this.top.isStarted()) {
					CalibrationDialog.this.top.start();
				}
			}

		}.execute();
	}

	private JPanel getButtonPanel() {
		if (this.buttonPanel == null) {
			this.buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
			this.buttonPanel.add( this.getDoneButton() );
		}

		return buttonPanel;
	}

	private AbstractButton showButton = null;
	/**
	 * Public button that opens the dialog. doOpen is started before setVisible because a modal
	 * dialog blocks this call until it is hidden; the open worker's done still runs while the
	 * dialog is showing.
	 */
	public AbstractButton getShowButton() {
		if (this.showButton == null) {
			this.showButton = new JButton("Calibration");
			this.showButton.setPreferredSize(new Dimension(this.showButton.getPreferredSize().width, 20));
			this.showButton.setName("OrangeButton");

			this.showButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					CalibrationDialog.this.doOpen();
					CalibrationDialog.this.setVisible(true);
				}
			});
		}

		return this.showButton;
	}

	/**
	 * Chooser for the CSV logs with a csv filter; since it is cached, it keeps its last directory
	 * between uses.
	 */
	private JFileChooser getCsvFileChooser() {
		if (this.csvFileChooser == null) {
			this.csvFileChooser = new JFileChooser();
			this.csvFileChooser.addChoosableFileFilter( new MyFileFilter("csv", "CSV files"));
		}

		return this.csvFileChooser;
	}

	private JFileChooser getCalFileChooser() {
		if (this.calFileChooser == null) {
			this.calFileChooser = new JFileChooser();
			this.calFileChooser.addChoosableFileFilter( new MyFileFilter("cal", ".cal files"));
		}

		return this.calFileChooser;
	}


	/**
	 * Finds the internal DMM by probing slots 0 to 255 with DmmCore.query and taking the first one
	 * that does not fail with RetvalException. Any other exception from a probe stops the search
	 * and propagates; if every slot fails, slot ends at 256 and the run stops with an IOException.
	 */
	private int findLocalDmm() throws IOException {
		Client client = this.sfpCalls.getConnectedClient();
		int slot;

		for (slot = 0; slot < 256; ++slot) {
			try {
				DmmCore.query(client, slot);
				break;
			} catch (Client.RetvalException e) {
				continue;
			}
		}

		if (slot == 256)
			throw new IOException("No internal DMM was found.");

		return slot;
	}

	/**
	 * Acceptance limits per range, keyed by 10.0 and 100.0; logCalibration looks up every
	 * capability range here, so those are the ranges it can grade. Built lazily because the DAC
	 * limits depend on dacBits.
	 */
	private Map<Double, ComparatorCore.ChannelCalData> maximum = null;
	private Map<Double, ComparatorCore.ChannelCalData> minimum = null;
	/**
	 * Newly measured constants. calibrate first fills it from the module so the per-range channel
	 * lists exist, then overwrites the four constants, and Set pushes it to the module.
	 */
	ComparatorCore.CalibrationData results = new ComparatorCore.CalibrationData();

	private Map<Double, ComparatorCore.ChannelCalData> getMaximum() {
		if (this.maximum == null) {
			this.maximum = new HashMap<Double, ComparatorCore.ChannelCalData>();
			// Input gain bounds are the nominal gain times 1.0205 here and times 0.9795 in the
			// minimum table, that is ±2.05 %. The DAC gain bound is one DAC step over 5 V divided
			// by the nominal gain, with the same factors: for 8 bits, 5/255 = 0.019608, /0.236967
			// = 0.082745, times 1.0205 = 0.08444.
			this.maximum.put(10.0, 
					new ComparatorCore.ChannelCalData(0.24182464491249997, 0.004635590389910897, 
							((5./((1<<this.capabilities.dacBits)-1))/(nominal_Gi10 )*1.0205), 
							128.71));
			this.maximum.put(100.0, 
					new ComparatorCore.ChannelCalData(percent*0.02418246449125, 0.038126800530756885,
							((5./((1<<this.capabilities.dacBits)-1))/(nominal_Gi100)*1.0205), 
							128.71));
		}
		return this.maximum;
	}

	private Map<Double, ComparatorCore.ChannelCalData> getMinimum() {
		if (this.minimum == null) {

			this.minimum = new HashMap<Double, ComparatorCore.ChannelCalData>();
			// Same construction as the maximum table with the factor 0.9795; with 8 bits the
			// range-10 DAC gain minimum is 0.082745 × 0.9795 = 0.08105.
			this.minimum.put(10.0, 
					new ComparatorCore.ChannelCalData(0.23210900508750001, -0.004635590389910897,
							((5./((1<<this.capabilities.dacBits)-1))/(nominal_Gi10 )*0.9795), 
							127.29));
			this.minimum.put(100.0,
					new ComparatorCore.ChannelCalData(percent*0.02321090050875, -0.038126800530756885,
							((5./((1<<this.capabilities.dacBits)-1))/(nominal_Gi100)*0.9795), 
							127.29));

		}
		return this.minimum;
	}

	// method to increment main progress bar from inner methods
	private int progress;

	/**
	 * Every progress step is also an abort point, because checkAbort runs first and throws before
	 * the bar moves. The bar is updated on the event thread through invokeLater, and progress
	 * itself is reset to 0 by calibrate.
	 */
	private void incrementProgress() throws IOException {
		checkAbort();

		SwingUtilities.invokeLater(new Runnable(){

			@Override
			public void run() {
				CalibrationDialog.this.getProgressBar().setValue(++progress);
			}

		});
	}

	/** Ends the run with "Aborted by user" once Abort has been pressed. */
	private void checkAbort() throws IOException {
		if (doAbort)
			throw new IOException("Aborted by user");
	}

	/**
	 * Posts the text to the progress bar on the event thread, so the calibration worker can call
	 * it.
	 */
	private void updateStatus(final String status) {
		SwingUtilities.invokeLater(new Runnable(){

			@Override
			public void run() {
				CalibrationDialog.this.getProgressBar().setString(status);
			}});
	}

	/**
	 * Time of the last run; set by calibrate and read by doInitiate's done to name the CSV log.
	 */
	Calendar calDate = null;

	/**
	 * Runs on a worker thread. Locks the internal DMM and resets the module and the DMM; then, for
	 * each range from the smallest up, it measures the input path at three calibrator setpoints
	 * and derives input gain and offset per channel. The first range also calibrates the DACs by
	 * threshold sweeps, and later ranges scale its DAC gain. All values go into results, and the
	 * DMM lock is released in finally whatever happens.
	 */
	private void calibrate() throws Exception {
		updateStatus("Calibration started");

		// Casting a null driver gives null, so the check below catches an unconnected calibrator;
		// findLocalDmm runs first, so a missing DMM is reported before that.
		Calibrator calib = (Calibrator) this.getCalib().driver;
		Client client = this.sfpCalls.getConnectedClient();
		int dmmSlot = this.findLocalDmm();
		int slot = this.sfpCalls.getSlot();
		int chassis = this.sfpCalls.getChassis();
		progress = 0;

		if (calib == null)
			throw new IOException("A calibrator must be connected");

		try {
			// One specific return code from the lock call becomes a readable Unable to lock
			// internal DMM error; every other return code is rethrown unchanged.
			PlatformCore.lock(client, dmmSlot);
		} catch (Client.RetvalException e) {
			if (((Integer)e.getRetval()).intValue() == -1163067351)
				throw new IOException("Unable to lock internal DMM");
			throw e;
		}

		try {
			this.capabilities.get(client, slot);
			// Number of DAC codes, for example 256 for 8 bits; used below to turn a voltage into a
			// code.
			final int counts = 1<<this.capabilities.dacBits;

			// prepare DUT
			PlatformCore.reset(client, slot, chassis);
			ComparatorCore.setCalMode(client, slot, true);

			// prepare internal DMM
			PlatformCore.reset(client, dmmSlot, chassis);
			DmmCore.setFunction(client, dmmSlot, DmmConstants.VTEXDmmFunctionEnum.VTEXDmmFunctionDCVolts);
			DmmCore.setFunctionOption(client, dmmSlot, DmmConstants.VTEXDmmFunctionOptionEnum.VTEXDmmFunctionOptionDCExtProbeOff);
			DmmCore.setRange(client, dmmSlot, Dmm.VTEXDmmRangeEnum.VTEXDmmInternalAutoRangeOn);
			DmmCore.setAutoZero(client, dmmSlot, DmmConstants.VTEXDmmAutoZeroEnum.VTEXDmmAutoZeroOn);
			DmmCore.setRangeDelay(client, dmmSlot, -1.0);
			DmmCore.setTriggerDelay(client, dmmSlot, -1.0);
			DmmCore.setTriggerCount(client, dmmSlot, 1);
			DmmCore.setSampleCount(client, dmmSlot, 1);
			DmmCore.setSampleDelay(client, dmmSlot, 0.0);

			final Map<String, int[]> C = new HashMap<String, int[]>();
			final Map<String, double[]> TH = new  HashMap<String, double[]>();

			this.calDate = new GregorianCalendar();
			// The due date is exactly one year after calDate; both are stored in results as
			// seconds since the epoch, cast to int.
			Calendar dueDate = new GregorianCalendar();
			dueDate.setTimeInMillis( this.calDate.getTimeInMillis() );
			dueDate.add(Calendar.YEAR, 1);


			// Filling results from the module first gives it a channel list for every range, which
			// the loops below index into and overwrite.
			results.get(client, slot, capabilities);
			results.date = (int) (calDate.getTimeInMillis()/1000);
			results.due = (int) (dueDate.getTimeInMillis()/1000);


			DmmCore.BufferReadings readings = new DmmCore.BufferReadings();
			Double dacRange = null;

			double[] ranges = capabilities.ranges;
			// Sorts capabilities.ranges itself, not a copy, so the smallest range is calibrated
			// first and is the one used for the DACs; the table and the log then follow the sorted
			// order too.
			Arrays.sort(ranges);
			for (double r: ranges) {
				// setpoints: zero, negative full scale, positive full scale
				final double[] S = {0.0, -r*percent, r*percent};

				// Holds three readings per key, indexed like S: "FP" is the calibrator output seen
				// on the DMM front panel, and "CHn" is the same setpoint seen through channel n on
				// the backplane.
				Map<String, double[]> R = new HashMap<>();
				R.put("FP",  new double[3]);

				// set every channel to this range
				for (int c =1; c <= capabilities.physical; ++c) {
					R.put(String.format("CH%d", c),  new double[3]);
					ComparatorCore.setPhysicalRange(client, slot, c, r);
				}

				updateStatus(String.format("Calibrating %.1f V input path", r));

				// For each setpoint the front-panel reading is taken first, with the backplane
				// connection off; then the DMM switches to its internal input and each channel is
				// connected to the backplane in turn.
				for (int i = 0; i < S.length; ++i) {
					DmmCore.setInput(client, dmmSlot, DmmConstants.VTEXDmmInputSelectEnum.VTEXDmmInputSelectFrontPanel);
					ComparatorCore.setBackplaneConnectionEnabled(client, slot, false);
					calib.setDCV(S[i]);
					DmmCore.initiate(client, dmmSlot);

					for (int j = 0; j < 1; ++j)
						readings.get(client, dmmSlot, 1, 10.0);

					// readings.data[0] holds the single sample just fetched.
					R.get("FP")[i] = readings.data[0];
					incrementProgress();

					DmmCore.setInput(client, dmmSlot, DmmConstants.VTEXDmmInputSelectEnum.VTEXDmmInputSelectInternal);
					ComparatorCore.setBackplaneConnectionEnabled(client, slot, true);

					for (int c = 1; c <= capabilities.physical; ++c) {
						ComparatorCore.setBackplaneConnectedChannel(client, slot, c);
						DmmCore.initiate(client, dmmSlot);

						for (int j = 0; j < 1; ++j)
							readings.get(client, dmmSlot, 1, 10.0);

						R.get(String.format("CH%d", c))[i] = readings.data[0];
						incrementProgress();
					}
				}

				for (int c = 0; c < capabilities.physical; ++c) {
					String channel = String.format("CH%d", c+1);
					// Gain is the channel span over the front-panel span between -r and +r; offset
					// is the front-panel zero minus the channel zero converted back to input
					// volts. Example: FP -10.002 and 10.001 with channel -2.371 and 2.369 give
					// gain 4.740/20.003 = 0.23697; FP zero 0.0005 and channel zero 0.0003 give
					// offset 0.0005 - 0.0003/0.23697 = -0.000766.
					results.data.get(r).get(c).inputGain = (R.get(channel)[2] - R.get(channel)[1]) / (R.get("FP")[2] - R.get("FP")[1]);
					results.data.get(r).get(c).inputOffset = R.get("FP")[0] - R.get(channel)[0]/results.data.get(r).get(c).inputGain;
				}

				// dacRange is still null only on the first, smallest range, so the threshold
				// sweeps run once per calibration.
				if (dacRange == null) {
					updateStatus(String.format("Calibrating %.1f V DACs", r));
					dacRange = r;

					// prepare for hysteresis loop for DAC/slave trigger
					DmmCore.setInput(client, dmmSlot, DmmConstants.VTEXDmmInputSelectEnum.VTEXDmmInputSelectFrontPanel);
					ComparatorCore.setBackplaneConnectionEnabled(client, slot, false);

					// Compute DAC setpoints for the hysteresis loops.
					for (int c = 0; c < capabilities.physical; ++c) {
						String channel = String.format("CH%d", c+1);
						// Converts each extreme setpoint into the DAC code expected at the
						// channel: (S - offset) * gain is the channel voltage, at counts/5.0 codes
						// per volt, centred at counts/2. Example with 256 codes, gain 0.237 and
						// zero offset: -10 V gives -121.3 + 128 = 6.7, truncated to 6, and +10 V
						// gives 249.
						C.put(channel, new int[] {
							(int)( (S[1] - results.data.get(r).get(c).inputOffset)*results.data.get(r).get(c).inputGain*(counts/5.0) + counts/2 ),
							(int)( (S[2] - results.data.get(r).get(c).inputOffset)*results.data.get(r).get(c).inputGain*(counts/5.0) + counts/2 ),
						});
						// TH[j] receives the threshold measured with DAC code C[j].
						TH.put(channel, new double[2]);
					}

					// each hysteresis loop uses one of two DAC setpoints:
					// D1 corresponds to the min applied voltage, D2 to the max applied voltage
					for (int j = 0; j < 2; ++j) {
						// setup DAC
						for (String channel: C.keySet())
							ComparatorCore.setRawDac(client, slot, Integer.valueOf(channel.substring(2)), C.get(channel)[j]);

						// calibrate for loop
						double[] thresholds = findThresholds(dmmSlot, calib, S[j+1] - r*0.02, 4e-4*r);
						// The sweep just above used the low codes for j=0, starting 2 % of the
						// range below -r, and the high codes for j=1, starting 2 % below +r, in
						// steps of 4e-4 of the range, which is 0.004 V on the 10 range. Result
						// index i belongs to channel i+1.
						for (int i = 0; i < thresholds.length; ++i) {
							TH.get( String.format("CH%d", i + 1) ) [j] = thresholds[i];
						}
					}

					// store results
					for (int c = 0; c < capabilities.physical; ++c) {
						String channel = String.format("CH%d", c+1);
						// DAC gain is volts per code between the two thresholds, and the offset is
						// the code that would give 0 V. Example: thresholds -10.01 and 9.99 at
						// codes 6 and 249 give 20/243 = 0.0823 V per code and an offset of 249 -
						// 9.99/0.0823 = 127.6.
						results.data.get(r).get(c).dacGain = (TH.get(channel)[1] - TH.get(channel)[0])/(C.get(channel)[1] - C.get(channel)[0]);
						results.data.get(r).get(c).dacOffset = C.get(channel)[1] - TH.get(channel)[1]/results.data.get(r).get(c).dacGain;
					}

				} else {
					// derive the DAC constants from the range the DACs were calibrated on
					for (int c = 0; c < capabilities.physical; ++c) {
						// Later ranges reuse the DAC calibration, scaling the gain by the ratio of
						// input gains, for example 0.0823 × 0.237 / 0.0237 = 0.823 on the 100
						// range, and copying the offset unchanged.
						results.data.get(r).get(c).dacGain = results.data.get(dacRange).get(c).dacGain * results.data.get(dacRange).get(c).inputGain / results.data.get(r).get(c).inputGain;
						results.data.get(r).get(c).dacOffset = results.data.get(dacRange).get(c).dacOffset;
					}
				}

			}

			updateStatus("Calibration completed.");
		} finally {
			PlatformCore.unlock(client, dmmSlot);
		}
	}

	// sweeps the calibrator up and down to find each channel's trigger threshold
	private double[] findThresholds(final int dmmSlot, final Calibrator calib, double start, final double step) throws Exception {
		// Finds the calibrator voltage at which each channel's comparator switches, in three
		// sweeps: down in steps of 10*step until every channel bit is clear, then up in steps of
		// step, recording the DMM reading where each bit first sets, then down from 100 steps
		// above, recording where each bit first clears. The midpoint of the two crossings averages
		// out the hysteresis. Bit i of getPhysicalData is channel i+1, so 4 channels give the mask
		// 15.
		int rawMask = (1 << capabilities.physical) - 1;
		double[] top = new double[capabilities.physical];
		double[] bottom = new double[capabilities.physical];
		DmmCore.BufferReadings readings = new DmmCore.BufferReadings();

		Client client = sfpCalls.getConnectedClient();
		int slot = sfpCalls.getSlot();

		DmmCore.setInput(client, dmmSlot, DmmConstants.VTEXDmmInputSelectEnum.VTEXDmmInputSelectFrontPanel);

		for (int i = 0; i < capabilities.physical; ++i) {
			top[i] = Double.NaN;
			bottom[i] = Double.NaN;
		}

		// reduce start until all channels are 0
		double up = start;

		// The first step already moves 10*step below start, so the sweep begins below it even when
		// every channel is clear at start.
		do {
			checkAbort();
			up -= 10*step;
			calib.setDCV(up);
		} while ( (ComparatorCore.getPhysicalData(client, slot) & rawMask) != 0);

		start = up - 10*step;

		int raw;

		do {
			checkAbort();
			up += step;
			calib.setDCV(up);
			raw = ComparatorCore.getPhysicalData(client, slot);

			for (int i = 0; i < capabilities.physical; ++i) {
				// The NaN check records only the first crossing for each channel, so a channel
				// that flickers later keeps its first reading.
				if ((raw & (1 << i)) != 0 && Double.isNaN(top[i])) {
					DmmCore.initiate(client, dmmSlot);
					for (int j = 0; j < 1; ++j)
						readings.get(client, dmmSlot, 1, 10.0);
					top[i] = readings.data[0];
					incrementProgress();
				}
			}
		} while ((raw & rawMask) != rawMask);

		// start high to ensure all are still triggered
		double down = up + 100*step;

		// Starting 100 steps above the end of the rising sweep puts every channel in its set state
		// before the falling sweep looks for the crossings.
		do {
			checkAbort();
			down -= step;
			calib.setDCV(down);
			raw = ComparatorCore.getPhysicalData(client, slot);
			for (int i = 0; i < capabilities.physical; ++i) {
				if ((raw & (1 << i)) == 0 && Double.isNaN(bottom[i])) {
					DmmCore.initiate(client, dmmSlot);
					for (int j = 0; j < 1; ++j)
						readings.get(client, dmmSlot, 1, 10.0);
					bottom[i] = readings.data[0];
					incrementProgress();
				}
			}
		} while ((raw & rawMask) != 0);

		double[] ret = new double[capabilities.physical];

		for (int i = 0; i < capabilities.physical; ++i) {
			// Midpoint of the rising and falling crossings, for example 2.504 and 2.496 give
			// 2.500.
			ret[i] = (top[i] + bottom[i]) / 2;
		}

		return ret;
	}

	/**
	 * Writes one CSV row per range, channel and constant (four per channel) and returns false if
	 * any constant is out of tolerance, writing every row either way. Rows follow the order of
	 * capabilities.ranges and take their limits by range from the two tables.
	 */
	boolean logCalibration(final Writer csv) throws IOException {
		boolean passed = true;

		csv.write("Channel, Range, Constant, Value, Minimum, Maximum, Error, Ratio, PASS/FAIL\n");
		for (double r: capabilities.ranges) {
			for (int c = 1; c <= capabilities.physical; ++c) {
				String channel = String.format("CH%d", c);
				for (int i = 0; i < 4; ++i) {
					double min = 0, max = 0, val = 0;
					String name = "";

					switch (i) {
					case 0: name = "Input Gain";   min = getMinimum().get(r).inputGain;   max = getMaximum().get(r).inputGain;   val = results.data.get(r).get(c-1).inputGain; break;
					case 1: name = "Input Offset"; min = getMinimum().get(r).inputOffset; max = getMaximum().get(r).inputOffset; val = results.data.get(r).get(c-1).inputOffset; break;
					case 2: name = "DAC Gain";     min = getMinimum().get(r).dacGain;     max = getMaximum().get(r).dacGain;     val = results.data.get(r).get(c-1).dacGain; break;
					case 3: name = "DAC Offset";   min = getMinimum().get(r).dacOffset;   max = getMaximum().get(r).dacOffset;   val = results.data.get(r).get(c-1).dacOffset; break;
					}

					// Ratio is the error as a percentage of the half-width of the limit band, and
					// only values strictly under 100 pass. Example with the range-10 input gain
					// band 0.232109 to 0.241825: mid 0.236967, half-width 0.004858; a value of
					// 0.2390 gives error 0.002033 and ratio 41.8, which passes.
					double mid = (min + max) / 2;
					double spec = max - mid;
					double error = val - mid;
					double ratio = error / spec * 100;

					csv.write( String.format("%s, %g, %s, %.6e, %.6e, %.6e, %.6e, %.6e, %s\n", channel, r, name, val, min, max, error, ratio, Math.abs(ratio) < 100 ? "PASS" : "FAIL") );

					// A NaN ratio compares false and so fails, as does a ratio of exactly 100.
					passed &= Math.abs(ratio) < 100;
				}
			}
		}

		return passed;
	}
}
