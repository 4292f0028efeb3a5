/*
 * Swing panel that shows and edits comparator-wide settings: lock, reset, self-test and
 * calibration; configurations saved on the device; the backplane (BPL) connection with a DMM
 * measurement; trigger output settings; and the event log overflow mode. Each widget is built
 * lazily by its getter and cached in a field, so the constructor's layout, update() and setEnabled
 * all work on the same instances. Device calls run in SwingWorker background threads, and their
 * done() methods update widgets on the event thread and report failures through
 * sfpCalls.statusWarning. init must fill the channel list before update(settings) can select a
 * "CHn" entry. Reset, self-test and load stop the parent panel while they run; lock, unlock, save
 * and delete disable this panel instead.
 */
package ex.comparator.configure;

import ex.Client;
import ex.Sfp;
import ex.comparator.ComparatorCore;
import ex.comparator.ComparatorCore.GlobalSettings;
import ex.dmm.DmmCore;
import ex.platform.PlatformCore;
import ex.spec.ComparatorConstants;
import ex.spec.ComparatorConstants.VTEXComparatorEventLogOverflowEnum;
import ex.spec.Dmm.VTEXDmmHardwareRevisionEnum;
import ex.spec.Dmm.VTEXDmmRangeEnum;
import ex.spec.DmmConstants.VTEXDmmAutoZeroEnum;
import ex.spec.DmmConstants.VTEXDmmFunctionEnum;
import ex.spec.DmmConstants.VTEXDmmFunctionOptionEnum;
import ex.spec.DmmConstants.VTEXDmmInputSelectEnum;
import ex.spec.DmmConstants.VTEXDmmRangeDelayEnum;
import ex.spec.DmmConstants.VTEXDmmSampleTriggerEnum;
import ex.spec.DmmConstants.VTEXDmmTriggerDelayEnum;
import ex.spec.DmmConstants.VTEXDmmTriggerSourceEnum;
import ex.swing.TitledBorder;
import ex.swing.UpdatableCheckBox;
import ex.swing.UpdatableCheckBox.Setter;
import ex.swing.UpdatableComboBox;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

public class GlobalsPanel extends JPanel {
	private static final long serialVersionUID = -1L;

	private static final String LOCK_TOOLTIP       = "Lock or unlock the comparator";
	private static final String RESET_TOOLTIP      = "Reset the comparator to power-on defaults";
	private static final String SELFTEST_TOOLTIP   = "Perform an internal self-test operation";
	private static final String CAL_TOOLTIP        = "Launch the calibration dialog";
	private static final String SAVECONFIG_TOOLTIP = "Save the current configuration to the comparator's onboard memory";
	private static final String LOADCONFIG_TOOLTIP = "Load a configuration from the comparator's onboard memory";
	private static final String DELETECONFIG_TOOLTIP = "Delete a configuration previously saved in the comparator's onboard memory";
	private static final String BPLENABLE_TOOLTIP  = "Enable or disable connecting front panel channels to the chassis's internal analog bus";
	private static final String BPLCHANNEL_TOOLTIP = "Choose which channel is to be connected to the chassis's internal analog bus";
	private static final String MEASURE_TOOLTIP    = "Perform a DCV measurement on the chassis's internal analog bus using the integrated DMM";
	private static final String MEASUREMENT_TOOLTIP = "The result of the last measurement of the chassis' internal analog bus";
	private static final String FPCLEAR_TOOLTIP    = "Clear the latch on the front panel trigger line";
	private static final String BPCLEAR_TOOLTIP    = "Clear the latch on the backplane trigger line";
	private static final String BPTRIG_TOOLTIP     = "Select which backplane trigger line to use";
	private static final String BPTRIGLEVEL_TOOLTIP = "Select which backplane trigger Level to use";
	private static final String LATCH_TOOLTIP      = "Enable or disable latching the backplane trigger output";
	private static final String LOG_TOOLTIP        = "When checked, and log is full, new events will overwrite old events; when unchecked new events will be discarded";
	
	private Sfp sfpCalls = null;
	private ConfigurePanel parent = null;
	private JPanel systemPanel = null;
	private AbstractButton lockButton = null;
	private AbstractButton resetButton = null;
	private AbstractButton selfTestButton = null;
	private CalibrationDialog calDialog = null;
	private JPanel configPanel = null;
	private AbstractButton saveConfigButton = null;
	private AbstractButton loadConfigButton = null;
	private AbstractButton deleteConfigButton = null;
	/**
	 * One Dimension instance serves as the preferred size of the Load, Save and Delete buttons.
	 */
	private final static Dimension CONFIG_BUTTON_SIZE = new Dimension(50, 50);
	/**
	 * Added after the stored names in the Delete dialog. doDeleteConfiguration treats any choice
	 * equal to this text as the delete-all option.
	 */
	private final static String DELETE_ALL = "Delete All Stored Configurations";
	/**
	 * Initial selection offered by the Load dialog. Each non-cancelled choice from that dialog
	 * replaces it, so the next Load opens on the last name picked. It starts as an empty string.
	 */
	private Object lastSavedConfig = "";
	private JPanel bplConnectionPanel = null;
	private UpdatableCheckBox bplConnectionCheck = null;
	private UpdatableComboBox<String> bplConnectionBox = null;
	private AbstractButton measureButton = null;
	private JTextField measurementField = null;
	private JPanel triggerPanel = null;
	private AbstractButton fpClearButton = null;
	private AbstractButton bpClearButton = null;
	private UpdatableComboBox<ComparatorConstants.VTEXComparatorBackplaneTriggerEnum> bpTriggerBox = null;
	private UpdatableComboBox<ComparatorConstants.VTEXComparatorTriggerOutputLevelEnum> bpTriggerLevelBox = null;
	private UpdatableCheckBox triggerLatchCheck = null;
	private JPanel logPanel = null;
	private UpdatableCheckBox circularLogCheck = null;
	
	/**
	 * Stacks the five sections in one column at gridx 0, with a horizontal separator after each,
	 * by moving gridy down one row per component. fill BOTH stretches each section to the column's
	 * width.
	 */
	public GlobalsPanel(Sfp sfpCalls, ConfigurePanel parent) {
		this.sfpCalls = sfpCalls;
		this.parent = parent;
		setLayout(new GridBagLayout());
		GridBagConstraints c  = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(4, 4, 4, 4);
		c.gridwidth = 1;
		c.gridheight = 1;
		c.gridx = 0;
		c.gridy = 0;
		add(getSystemPanel(), c);
		++c.gridy;
		add(new JSeparator(SwingConstants.HORIZONTAL), c);
		++c.gridy;
		add(getConfigPanel(), c);
		++c.gridy;
		add(new JSeparator(SwingConstants.HORIZONTAL), c);
		++c.gridy;
		add(getBplConnectionPanel(), c);
		++c.gridy;
		add(new JSeparator(SwingConstants.HORIZONTAL), c);
		++c.gridy;
		add(getTriggerPanel(), c);
		++c.gridy;
		add(new JSeparator(SwingConstants.HORIZONTAL), c);
		++c.gridy;
		add(getLogPanel(), c);
		++c.gridy;
		add(new JSeparator(SwingConstants.HORIZONTAL), c);		
	}
	
	/**
	 * Rebuilds the channel list as "CH1" to "CHn" from cap.physical. For example, physical = 4
	 * gives CH1, CH2, CH3, CH4, and a value of 0 or less leaves the list empty. Items are cleared
	 * first, so calling this again does not add duplicates.
	 */
	public void init(ComparatorCore.Capabilities cap) {
		getBplConnectionBox().removeAllItems();
		for(int i = 1; i <= cap.physical; ++i) {
			getBplConnectionBox().addItem(String.format("CH%d", i));
		}
	}
	
	/**
	 * The connected channel number becomes the same "CH%d" text that init adds, so 3 selects
	 * "CH3". The channel box, Measure button and result field are enabled only while backplane
	 * connection is enabled. The circular log box is checked only for the Overwrite overflow mode,
	 * and any other mode shows it unchecked.
	 */
	public void update(GlobalSettings settings) {
		getBplConnectionBox().update(String.format("CH%d", settings.backplaneConnectedChannel));
		getBplConnectionCheck().update(settings.backplaneConnectionEnabled);
		getBplConnectionBox().setEnabled(settings.backplaneConnectionEnabled);
		getMeasureButton().setEnabled(settings.backplaneConnectionEnabled);
		getMeasurementField().setEnabled(settings.backplaneConnectionEnabled);
		getBpTriggerBox().update(settings.backplaneTrigger);
		getBpTriggerLevelBox().update(settings.backplaneTriggerLevel);
		getTriggerLatchCheck().update(settings.triggerLatch);
		getCircularLogCheck().update(settings.logMode == ComparatorConstants.VTEXComparatorEventLogOverflowEnum.VTEXComparatorEventLogOverflowOverwrite);
	}
	
	/**
	 * Reads a fresh GlobalSettings from the device off the event thread, then applies it through
	 * update(settings) in done(), which runs on the event thread after the read finishes. The
	 * settings object is final so that both the worker and done() use the same instance. An
	 * interrupt is only printed, while a read failure is also shown as a status warning and leaves
	 * the widgets unchanged.
	 */
	public void update() {
		final GlobalSettings settings = new GlobalSettings();
	
		new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() throws Exception {
				settings.get(sfpCalls.getConnectedClient(), sfpCalls.getSlot());
				return null;
			}

			@Override
			protected void done() {
				try {
					get();
					update(settings);
				
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
					sfpCalls.statusWarning("Error while getting global settings: "
							+ PlatformCore.getMessage(e));
				}
			}
		}.execute();
	}
	
	/**
	 * Two-by-two grid: Lock and Reset on the first row, Self Test and the calibration dialog's
	 * show button on the second. weightx 1.0 splits extra width evenly between the two columns.
	 */
	private JPanel getSystemPanel() {
		if(systemPanel == null) {
			systemPanel = new JPanel();
			systemPanel.setLayout(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
			c.anchor = GridBagConstraints.CENTER;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.insets = new Insets(4, 4, 4, 4);
			c.weightx = 1.0;
			c.gridx = 0;
			c.gridy = 0;
			systemPanel.add(getLockButton(), c);
			++c.gridx;
			systemPanel.add(getResetButton(), c);
			c.gridx = 0;
			++c.gridy;
			systemPanel.add(getSelfTestButton(), c);
			++c.gridx;
			systemPanel.add(getCalDialog().getShowButton(), c);			
		}
		return systemPanel;
	}
	
	private AbstractButton getResetButton() {
		if(resetButton == null) {
			resetButton = new JButton("Reset");
			resetButton.setName("OrangeButton");
			resetButton.setToolTipText(RESET_TOOLTIP);
			// Keeps the button's natural width and fixes its height at 20.
			resetButton.setPreferredSize(new Dimension(
					resetButton.getPreferredSize().width, 20));
			resetButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					// The parent is stopped before the reset begins and restarted in done().
					sfpCalls.progressStart();
					parent.stop();
					
					new SwingWorker<Void, Void>() {
						@Override
						public Void doInBackground() throws IOException {
							Client client = sfpCalls.getConnectedClient();
							int slot = sfpCalls.getSlot();
							int chassis = sfpCalls.getChassis();
							// The reset call takes the chassis number in addition to the client
							// and slot used by the other calls.
							PlatformCore.reset(client, slot, chassis);
							return null;
						}
						@Override
						public void done() {
							// The progress indicator and the parent are restored whether the reset
							// succeeded, failed or was interrupted. Only a failure produces a
							// warning.
							try {
								get();
							} catch (InterruptedException e) {
							} catch (ExecutionException e) {
								sfpCalls.statusWarning("Failed to reset: "
										+ PlatformCore.getMessage(e));
							}
							sfpCalls.progressFinish();
							parent.start();
						}
					}.execute();
				}
			});
		}
		return resetButton;
	}
	
	private AbstractButton getSelfTestButton() {
		if(selfTestButton == null) {
			selfTestButton = new JButton("Self Test");
			selfTestButton.setName("OrangeButton");
			selfTestButton.setToolTipText(SELFTEST_TOOLTIP);
			selfTestButton.setPreferredSize(new Dimension(selfTestButton.getPreferredSize().width, 20));
			selfTestButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					sfpCalls.progressStart();
					parent.stop();
					
					// The worker's result type is the self-test result, so done() can read its
					// code and message through get().
					new SwingWorker<PlatformCore.SelfTestResult, Void>() {
						@Override
						public PlatformCore.SelfTestResult doInBackground() throws IOException {
							Client client = sfpCalls.getConnectedClient();
							int slot = sfpCalls.getSlot();
							return PlatformCore.selfTest(client, slot);
						}
						
						@Override
						public void done() {
							try {
								PlatformCore.SelfTestResult result = get();
								
								// A result code of 0 means the self-test passed. Any other code
								// shows an error dialog that includes result.message.
								if(0 == result.code) {
									JOptionPane.showMessageDialog(
											GlobalsPanel.this,
											"Self Test Completed Successfully",
											"Self Test Completed",
											JOptionPane.INFORMATION_MESSAGE);
								}else{
									JOptionPane.showMessageDialog(
											GlobalsPanel.this,
											"Self Test Failed: " + result.message,
											"Self Test Completed",
											JOptionPane.ERROR_MESSAGE);
								}
							} catch (InterruptedException e) {
							} catch (ExecutionException e) {
								sfpCalls.statusWarning("Failed to reset: "
										+ PlatformCore.getMessage(e));
							}
							// As with reset, progress is finished and the parent restarted on
							// every outcome.
							sfpCalls.progressFinish();
							parent.start();
						}
					}.execute();					
				}
			});
		}
		return selfTestButton;
	}
	
	/**
	 * The dialog is owned by the frame that contains the parent panel. Only its show button
	 * appears in this panel, where it is placed in the system grid and switched by setEnabled.
	 */
	private CalibrationDialog getCalDialog() {
		if(calDialog == null) {
			calDialog = new CalibrationDialog(JOptionPane
					.getFrameForComponent(parent), sfpCalls, parent);
			calDialog.getShowButton().setToolTipText(CAL_TOOLTIP);
		}
		return calDialog; 
	}
	
	private AbstractButton getLockButton() {
		if(lockButton == null) {
			lockButton = new JButton("Lock");
			lockButton.setName("OrangeButton");
			lockButton.setPreferredSize(new Dimension(lockButton
					.getPreferredSize().width, 20));
			lockButton.setToolTipText(LOCK_TOOLTIP);

			lockButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The button's text is the only record of lock state. "Lock" calls lock(), and
					// any other text calls unlock(). The text changes only after a successful
					// call, so a failed call leaves the button offering the same action again.
					if (lockButton.getText().equals("Lock")) {
						lock();
					} else {
						unlock();
					}
				}
			});
		}
		return lockButton;
	}

	/**
	 * Disables the whole panel through the overridden setEnabled while the lock call runs. done()
	 * re-enables it before checking the result, so the panel is usable again even if locking
	 * failed.
	 */
	private void lock() {
		setEnabled(false);
		sfpCalls.progressStart();

		new SwingWorker<Void, Void>() {
			@Override
			public Void doInBackground() throws IOException {
				Client client = sfpCalls.getConnectedClient();
				int slot = sfpCalls.getSlot();
				PlatformCore.lock(client, slot);
				return null;
			}

			@Override
			public void done() {
				sfpCalls.progressFinish();
				setEnabled(true);

				try {
					get();
					// Runs only if get() did not throw, so the text flips to "Unlock" only after a
					// successful lock.
					getLockButton().setText("Unlock");
					getLockButton().setEnabled(true);

				} catch (InterruptedException e) {
				} catch (ExecutionException e) {
					sfpCalls.statusWarning("Failed to lock: " + PlatformCore.getMessage(e));
				}
			}
		}.execute();
	}

	/**
	 * Mirror of lock(). On success the button text returns to "Lock", so the next click locks
	 * again.
	 */
	private void unlock() {
		setEnabled(false);
		sfpCalls.progressStart();

		new SwingWorker<Void, Void>() {
			@Override
			public Void doInBackground() throws IOException {
				Client client = sfpCalls.getConnectedClient();
				int slot = sfpCalls.getSlot();
				PlatformCore.unlock(client, slot);
				return null;
			}

			@Override
			public void done() {
				sfpCalls.progressFinish();
				setEnabled(true);

				try {
					get();
					lockButton.setText("Lock");
					lockButton.setEnabled(true);
				} catch (InterruptedException e) {
				} catch (ExecutionException e) {
					sfpCalls.statusWarning("Failed to unlock: " + PlatformCore.getMessage(e));
				}
			}
		}.execute();
	}
	
	/**
	 * FlowLayout lines up Load, Save and Delete in a row under a titled border.
	 */
	private JPanel getConfigPanel() {
		if(configPanel == null) {
			configPanel = new JPanel();
			configPanel.setBorder(new TitledBorder("Saved Configurations"));
			configPanel.setLayout(new FlowLayout());
			configPanel.add(getLoadConfigButton());
			configPanel.add(getSaveConfigButton());
			configPanel.add(getDeleteConfigButton());
		}
		return configPanel;
	}
	
	/**
	 * Two-column grid. Labels and the Measure button sit in column 0 with weightx 0. The check
	 * box, channel box and result field sit in column 1 with weightx 1.0, so all extra width goes
	 * to the right-hand column.
	 */
	private JPanel getBplConnectionPanel() {
		if(bplConnectionPanel == null) {
			bplConnectionPanel = new JPanel();
			bplConnectionPanel.setBorder(new TitledBorder("BPL Connection"));
			bplConnectionPanel.setLayout(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
			c.insets = new Insets(4, 4, 4, 4);
			c.fill = GridBagConstraints.HORIZONTAL;
			c.weightx = 0.0;
			c.weighty = 0.0;
			c.gridheight = 1;
			c.gridwidth = 1;
			c.gridx = 0;
			c.gridy = 0;
			bplConnectionPanel.add(new JLabel("Enabled"), c);
			++c.gridy;
			bplConnectionPanel.add(new JLabel("Channel"), c);
			++c.gridy;
			bplConnectionPanel.add(getMeasureButton(), c);
			c.weightx = 1.0;
			c.gridy = 0;
			++c.gridx;
			bplConnectionPanel.add(getBplConnectionCheck(), c);
			++c.gridy;
			bplConnectionPanel.add(getBplConnectionBox(), c);
			++c.gridy;
			bplConnectionPanel.add(getMeasurementField(), c);
		}	
		return bplConnectionPanel;
	}
	
	/**
	 * Three label and control rows, then a final row that spans both columns with zero insets.
	 * That row holds the front-panel and backplane clear buttons in a FlowLayout sub-panel.
	 */
	private JPanel getTriggerPanel() {
		if(triggerPanel == null) {
			triggerPanel = new JPanel();
			triggerPanel.setBorder(new TitledBorder("Trigger Settings"));
			triggerPanel.setLayout(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
			c.insets = new Insets(4, 4, 4, 4);
			c.fill = GridBagConstraints.HORIZONTAL;
			c.weightx = 0.0;
			c.weighty = 0.0;
			c.gridheight = 1;
			c.gridwidth = 1;
			c.gridx = 0;
			c.gridy = 0;
			
			triggerPanel.add(new JLabel("Backplane Output"), c);
			++c.gridx;
			triggerPanel.add(getBpTriggerBox(), c);
			
			c.gridx = 0;
			++c.gridy;
			triggerPanel.add(new JLabel("Output Level"),c);
			++c.gridx;
			triggerPanel.add(getBpTriggerLevelBox(), c);
			
			c.gridx = 0;
			++c.gridy;
			triggerPanel.add(new JLabel("Latch BP Trigger"), c);
			++c.gridx;
			triggerPanel.add(getTriggerLatchCheck(), c);
			
			c.gridx = 0;
			++c.gridy;
			c.gridwidth = 2;
			c.insets = new Insets(0, 0, 0, 0);
			JPanel p = new JPanel();
			p.setLayout(new FlowLayout());
			p.add(getFpClearButton());
			p.add(getBpClearButton());
			triggerPanel.add(p, c);
		}
		return triggerPanel;
	}
	
	private JPanel getLogPanel() {
		if(logPanel == null) {
			logPanel = new JPanel();
			logPanel.setBorder(new TitledBorder("Event Log Settings"));
			// Vertical BoxLayout holding the single circular-log check box.
			logPanel.setLayout(new BoxLayout(logPanel, BoxLayout.Y_AXIS));
			logPanel.add(getCircularLogCheck());
		}
		return logPanel;
	}
	
	private AbstractButton getLoadConfigButton() {
		if(loadConfigButton == null) {
			loadConfigButton = new JButton("Load");
			loadConfigButton.setName("CircleButton");
			loadConfigButton.setToolTipText(LOADCONFIG_TOOLTIP);
			loadConfigButton.setPreferredSize(CONFIG_BUTTON_SIZE);
			loadConfigButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					// The list is fetched by getConfigurationList on the calling thread, here the
					// event thread, so the dialog appears only after the device answers.
					Object[] savedConfigNames = getConfigurationList();
					Component root = loadConfigButton.getRootPane();
										
					// Combo-style input dialog that preselects lastSavedConfig. It returns null if
					// the user cancels.
					Object savedConfigName = JOptionPane.showInputDialog(root, null, "Load Configuration:", 
							JOptionPane.PLAIN_MESSAGE, null, savedConfigNames, lastSavedConfig);
										
					if (savedConfigName != null) {
						// Any non-null choice is remembered, even an empty one. Only a non-empty
						// name is actually loaded.
						lastSavedConfig = savedConfigName;
						if(!savedConfigName.toString().isEmpty()) {
							doLoadConfiguration(savedConfigName.toString());
						}
					}
				}
			});
		}
		return loadConfigButton;
	}
		
	private AbstractButton getSaveConfigButton() {
		if(saveConfigButton == null) {
			saveConfigButton = new JButton("Save");
			saveConfigButton.setName("CircleButton");
			saveConfigButton.setToolTipText(SAVECONFIG_TOOLTIP);
			saveConfigButton.setPreferredSize(CONFIG_BUTTON_SIZE);
			saveConfigButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					// A null result (cancel) or an empty name skips the save.
					String savedConfigName = JOptionPane.showInputDialog("Save Configuration as:");
					
					if (savedConfigName != null && !savedConfigName.isEmpty()) {
						doSaveConfiguration(savedConfigName);
					}
				}
			});
		}
		return saveConfigButton;
	}
	
	private AbstractButton getDeleteConfigButton() {
		if(deleteConfigButton == null) {
			deleteConfigButton = new JButton("Delete");
			deleteConfigButton.setName("CircleButton");
			deleteConfigButton.setToolTipText(DELETECONFIG_TOOLTIP);
			deleteConfigButton.setPreferredSize(CONFIG_BUTTON_SIZE);
			deleteConfigButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					Object[] savedConfigNames = getConfigurationList();
					// Copies the stored names into an array one slot longer and puts DELETE_ALL
					// last. For example, two saved configs a and b give the options [a, b,
					// DELETE_ALL].
					Object[] options = new Object[savedConfigNames.length + 1];
					int i = 0;
					for (Object o : savedConfigNames) {
						options[i++] = o;
					}
					options[i] = DELETE_ALL;
					Component root = deleteConfigButton.getRootPane();
										
					Object savedConfigName = JOptionPane.showInputDialog(root, null, "Delete Configuration:", 
							JOptionPane.PLAIN_MESSAGE, null, options, 0);
					
					// A cancelled dialog returns null and nothing is deleted. Otherwise the chosen
					// option's text is passed on, including DELETE_ALL itself.
					if (savedConfigName != null && !savedConfigName.toString().isEmpty()) {
						doDeleteConfiguration(savedConfigName.toString());
					}
				}
			});
		}
		return deleteConfigButton;
	}
	
	/**
	 * The parent is stopped while the device loads the named configuration. It is restarted
	 * afterwards on every outcome, before the progress indicator is finished.
	 */
	private void doLoadConfiguration(String configuration) {
		final String configName = configuration;
		
		parent.stop();
		sfpCalls.progressStart();

		new SwingWorker<Void, Void>() {
			@Override
			public Void doInBackground() throws IOException {
				Client client = sfpCalls.getConnectedClient();
				int slot = sfpCalls.getSlot();
				ComparatorCore.loadConfiguration(client, slot, configName);
				return null;
			}

			@Override
			public void done() {
				try {
					get();
				} catch (InterruptedException e) {
				} catch (ExecutionException e) {
					sfpCalls.statusWarning("Failed to load Configuration: " + configName 
							+ "  " + PlatformCore.getMessage(e));
				}
				parent.start();			
				sfpCalls.progressFinish();
			}
		}.execute();
	}
	
	/**
	 * Disables this panel instead of stopping the parent while the save runs, and re-enables it in
	 * done() whatever the result.
	 */
	private void doSaveConfiguration(String configuration) {
		final String configName = configuration;
		
		setEnabled(false);
		sfpCalls.progressStart();

		new SwingWorker<Void, Void>() {
			@Override
			public Void doInBackground() throws IOException {
				Client client = sfpCalls.getConnectedClient();
				int slot = sfpCalls.getSlot();
				ComparatorCore.saveConfiguration(client, slot, configName);
				return null;
			}

			@Override
			public void done() {
				setEnabled(true);
				sfpCalls.progressFinish();
				
				try {
					get();
				} catch (InterruptedException e) {
				} catch (ExecutionException e) {
					sfpCalls.statusWarning("Failed to save Configuration: " + configName 
							+ "  " + PlatformCore.getMessage(e));
				}
			}
		}.execute();
	}
	
	private void doDeleteConfiguration(String configuration) {
		final String configName = configuration;
		
		setEnabled(false);
		sfpCalls.progressStart();
		
		new SwingWorker<Void, Void>() {
			@Override
			public Void doInBackground() throws IOException {
				Client client = sfpCalls.getConnectedClient();
				int slot = sfpCalls.getSlot();
				
				// The choice is compared with DELETE_ALL to pick between clearing all stored
				// configurations and deleting the one name.
				if(configName.equals(DELETE_ALL)) {
					ComparatorCore.deleteAllConfigurations(client, slot);
				} else {
					ComparatorCore.deleteConfiguration(client, slot, configName);
				}
				return null;
			}

			@Override
			public void done() {
				setEnabled(true);
				sfpCalls.progressFinish();
				
				try {
					get();
				} catch (InterruptedException e) {
				} catch (ExecutionException e) {
					sfpCalls.statusWarning("Failed to delete Configuration: " + configName 
							+ "  " + PlatformCore.getMessage(e));
				}
			}
		}.execute();
	}
	
	/**
	 * Runs the device query on the calling thread. If the query throws IOException, a warning is
	 * shown and the method continues with whatever the configs object holds.
	 */
	private Object[] getConfigurationList() {
		ComparatorCore.SavedConfigurations configs = new ComparatorCore.SavedConfigurations();
			
		try {
			Client client = sfpCalls.getConnectedClient();
			int slot = sfpCalls.getSlot();
			configs.get(client, slot);
		} catch (IOException e) {
			sfpCalls.statusWarning("Failed to Get Configuration List: " + PlatformCore.getMessage(e));
		}
		
		// The array is sized by numOfConfigs, not by the number of names. At most numOfConfigs
		// comma-separated tokens are copied, and any slots left unfilled stay null. For example, a
		// count of 3 with the list "a,b" gives [a, b, null]. StringTokenizer skips empty tokens,
		// so "a,,b" yields only a and b.
		Object[] configList = new Object[configs.numOfConfigs];
		StringTokenizer configNames = new StringTokenizer(configs.configList, ",", false);
		int index = 0;
		
		while(configNames.hasMoreTokens() && index < configs.numOfConfigs) {
			configList[index++] = configNames.nextToken();
		}	
		return configList;
	}

	private UpdatableComboBox<String> getBplConnectionBox() {
		if(bplConnectionBox == null) {
			// Starts with no items, which init supplies.
			bplConnectionBox = new UpdatableComboBox<String>(sfpCalls,new String[] {},         
					"Backplane Connected Channel", new UpdatableComboBox.Setter<String>() {
						@Override
						public void set(String val) throws IOException {
							// Items not starting with "CH" are ignored. Otherwise the text after
							// the prefix is parsed as the channel number, so "CH12" sends 12.
							if(!val.startsWith("CH")) return;
							ComparatorCore.setBackplaneConnectedChannel(sfpCalls
									.getConnectedClient(), sfpCalls.getSlot(), 
									Integer.valueOf(val.substring(2)));
						}
					});
			bplConnectionBox.setToolTipText(BPLCHANNEL_TOOLTIP);
		}
		return bplConnectionBox;
	}
	
	private UpdatableCheckBox getBplConnectionCheck() {
		if(bplConnectionCheck == null) {
			bplConnectionCheck = new UpdatableCheckBox(
					sfpCalls, "Backplane Connection Enable", new Setter() {
						@Override
						public void set(boolean val) throws Exception {
							ComparatorCore.setBackplaneConnectionEnabled(sfpCalls
									.getConnectedClient(), sfpCalls.getSlot(), val);
						}
					});
			// After each set, the channel box, Measure button and result field are enabled to
			// match the check box, the same rule that update(settings) and setEnabled apply.
			bplConnectionCheck.addAfterSet(new Runnable() {
				@Override
				public void run() {
					getBplConnectionBox().setEnabled(bplConnectionCheck.isSelected());
					getMeasureButton().setEnabled(bplConnectionCheck.isSelected());
					getMeasurementField().setEnabled(bplConnectionCheck.isSelected());
				}
			});
			bplConnectionCheck.setToolTipText(BPLENABLE_TOOLTIP);
		}
		return bplConnectionCheck;
	}
	
	private AbstractButton getMeasureButton() {
		if(measureButton == null) {
			measureButton = new JButton("Measure");
			measureButton.setToolTipText(MEASURE_TOOLTIP);
			measureButton.setPreferredSize(new Dimension(measureButton .getPreferredSize().width, 20));
			measureButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The channel comes from the box's current "CHn" text, and anything without
					// that prefix cancels the measurement. The number is final because the worker
					// reads it later to fetch calibration data.
					String s = getBplConnectionBox().getSelectedItem().toString();
					
					if(!s.startsWith("CH")) return;
					final int channel = Integer.valueOf(s.substring(2));
					
					// Disabled until done() so that only one measurement runs at a time. Progress
					// is started here and finished in done().
					measureButton.setEnabled(false);
					sfpCalls.progressStart();
										
					new SwingWorker<DmmCore.BufferReadingsEx, Void>() {
						// Worker fields carry the DMM client and slot and the calibration data
						// from doInBackground to done().
						ComparatorCore.ChannelCalData cal = null;
						Client client;
						int slot;
						
						@Override
						protected DmmCore.BufferReadingsEx doInBackground() throws Exception {
							client = sfpCalls.getConnectedClient();
							// Use the first slot that answers a DMM query
							for(slot = 0; slot < 256; ++slot) {
								try {
									DmmCore.query(client, slot);
									break;	
									
								} catch (Client.RetvalException e) {
								}
							}
							
							// The loop ends with slot at 256 only when no slot answered, which is
							// reported as an IOException and then as a status warning in done().
							if (slot == 256) {
								throw new IOException("No DMM was found.");
							}
							
							DmmCore.BufferReadingsEx buf = null;
							
							try {
								// Locks the DMM's slot, not the comparator's. The unlock in the
								// finally block releases it even if a setting, initiate or read
								// call throws.
								PlatformCore.lock(client, slot);
							
								// Sets up a DC volts measurement on the internal input with
								// auto-range, auto-zero and automatic delays. It takes a single
								// immediate trigger with a single sample.
								DmmCore.setInput(client, slot, VTEXDmmInputSelectEnum.VTEXDmmInputSelectInternal);
								DmmCore.setFunction(client, slot, VTEXDmmFunctionEnum.VTEXDmmFunctionDCVolts);
								DmmCore.setFunctionOption(client, slot, VTEXDmmFunctionOptionEnum.VTEXDmmFunctionOptionDCExtProbeOff);
								DmmCore.setRange(client, slot, VTEXDmmRangeEnum.VTEXDmmInternalAutoRangeOn);
								DmmCore.setAperture(client, slot, 0.16666666);
								DmmCore.setAutoZero(client, slot, VTEXDmmAutoZeroEnum.VTEXDmmAutoZeroOn);
								DmmCore.setRangeDelay(client, slot, VTEXDmmRangeDelayEnum.VTEXDmmRangeAutoDelayOn.intValue());
								DmmCore.setTriggerSource(client, slot, VTEXDmmTriggerSourceEnum.VTEXDmmTriggerSourceImmediate);
								DmmCore.setTriggerCount(client, slot, 1);
								DmmCore.setTriggerDelay(client, slot, VTEXDmmTriggerDelayEnum.VTEXDmmTriggerDelayAutoDelayOn.doubleValue());
								DmmCore.setSampleTriggerSource(client, slot, VTEXDmmSampleTriggerEnum.VTEXDmmSampleTriggerImmediate);
								DmmCore.setSampleCount(client, slot, 1);
								DmmCore.setSampleDelay(client, slot, 0.0);
								DmmCore.initiate(client, slot);
								buf = new DmmCore.BufferReadingsEx();
								// Reads one reading into the buffer after initiate. Its data[0]
								// and ranges[0] are used in done().
								buf.get(client, slot, 1, 10.0);
	
							} finally {
								PlatformCore.unlock(client, slot);
							}
										
							// Calibration data comes from the comparator's own slot, not the DMM
							// slot found above, for the selected channel. It is fetched after the
							// DMM is unlocked.
							cal = ComparatorCore.getCurrentCalFor(client, sfpCalls.getSlot(), channel);
							return buf;
						}

						@Override
						protected void done() {
							try {
								final DmmCore.BufferReadingsEx buf = get();
								
								// The field is filled inside the runnable handed to DmmCore.init,
								// together with the DMM client and slot, rather than directly
								// here.
								DmmCore.init(sfpCalls, client, slot, new Runnable() {
									@Override
									public void run() {
										// The raw reading is divided by the channel's input gain
										// and then reduced by its input offset. For example, a
										// reading of 2.0 with gain 2.0 and offset 0.1 shows 0.9.
										// The DC volts range matching buf.ranges[0] is looked up
										// with a tolerance of 0.0001. Revision B hardware formats
										// with 7.5 digits, and any other revision with 6.5.
										getMeasurementField().setText(DmmCore.preciseMeasurement(
												(buf.data[0]/cal.inputGain) - cal.inputOffset, 
												PlatformCore.valueOf(
														DmmCore.rangesFor(VTEXDmmFunctionEnum.VTEXDmmFunctionDCVolts), 
														buf.ranges[0], 0.0001), 
														DmmCore.hwrev == VTEXDmmHardwareRevisionEnum.VTEXDmmHardwareRevisionB ? 
														DmmCore.DigitsEnumB.Digits7_5 : DmmCore.DigitsEnumA.Digits6_5));
									}
								});
							} catch (InterruptedException e) {
								e.printStackTrace();
								
							} catch (ExecutionException e) {
								e.printStackTrace();
								sfpCalls.statusWarning("Error while getting DMM reading: " + PlatformCore.getMessage(e));
							}
							// Runs on success and on failure, so the button and progress indicator
							// are always restored.
							measureButton.setEnabled(true);
							sfpCalls.progressFinish();				
						} 
					}.execute();			
				}
			});			
		}
		return measureButton;
	}
	
	private JTextField getMeasurementField() {
		if(measurementField == null) {
			measurementField = new JTextField();
			measurementField.setToolTipText(MEASUREMENT_TOOLTIP);
			// Read-only, because it only displays the last measured value.
			measurementField.setEditable(false);
		}
		return measurementField;
	}
	
	private UpdatableCheckBox getTriggerLatchCheck() {
		if(triggerLatchCheck == null) {
			triggerLatchCheck = new UpdatableCheckBox(sfpCalls, 
					"Backplane Trigger Latch", new Setter() {
						@Override
						public void set(boolean val) throws Exception {
							// The setter receives the check box's new state, which is written
							// straight to the device as the trigger latch setting.
							ComparatorCore.setTriggerLatch(sfpCalls.getConnectedClient(), sfpCalls.getSlot(), val);
						}
					});
			triggerLatchCheck.setToolTipText(LATCH_TOOLTIP);
		}
		return triggerLatchCheck;
	}
	
	private UpdatableComboBox<ComparatorConstants.VTEXComparatorBackplaneTriggerEnum> getBpTriggerBox() {
		if(bpTriggerBox == null) {
			// The choices are every constant of the backplane trigger enum, and the selected
			// constant is written directly to the device.
			bpTriggerBox = new UpdatableComboBox<ComparatorConstants.VTEXComparatorBackplaneTriggerEnum>(sfpCalls, 
					ComparatorConstants.VTEXComparatorBackplaneTriggerEnum.values(), "Backplane Trigger", 
					new UpdatableComboBox.Setter<ComparatorConstants.VTEXComparatorBackplaneTriggerEnum>() {
						@Override
						public void set(ComparatorConstants.VTEXComparatorBackplaneTriggerEnum val) throws IOException {
							ComparatorCore.setBackplaneTrigger(sfpCalls.getConnectedClient(), sfpCalls.getSlot(), val);
						}
					});
					bpTriggerBox.setToolTipText(BPTRIG_TOOLTIP);
		}
		return bpTriggerBox;
	}
	
	private UpdatableComboBox<ComparatorConstants.VTEXComparatorTriggerOutputLevelEnum> getBpTriggerLevelBox() {
		if(bpTriggerLevelBox == null) {
			// The choices are every constant of the trigger output level enum, and the selected
			// constant is written directly to the device.
			bpTriggerLevelBox = new UpdatableComboBox<ComparatorConstants.VTEXComparatorTriggerOutputLevelEnum>(sfpCalls, 
					ComparatorConstants.VTEXComparatorTriggerOutputLevelEnum.values(), "Backplane Trigger Level", 
					new UpdatableComboBox.Setter<ComparatorConstants.VTEXComparatorTriggerOutputLevelEnum>() {
						@Override
						public void set(ComparatorConstants.VTEXComparatorTriggerOutputLevelEnum val) throws IOException {
							ComparatorCore.setBackplaneTriggerLevel(sfpCalls.getConnectedClient(), sfpCalls.getSlot(), val);
						}
					});
					bpTriggerLevelBox.setToolTipText(BPTRIGLEVEL_TOOLTIP);
		}
		return bpTriggerLevelBox;
	}
	
	private AbstractButton getBpClearButton() {
		if(bpClearButton == null) {
			bpClearButton = new JButton("Clear BP");
			bpClearButton.setName("BlackButton");
			bpClearButton.setToolTipText(BPCLEAR_TOOLTIP);
			bpClearButton.setPreferredSize(new Dimension(bpClearButton .getPreferredSize().width, 30));
			bpClearButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Runs the clear without disabling the panel or showing progress. A failure is
					// printed and shown as a status warning.
					new SwingWorker<Void, Void>() {
						@Override
						protected Void doInBackground() throws Exception {
							ComparatorCore.clearBpTrigger(sfpCalls.getConnectedClient(), sfpCalls.getSlot());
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
								sfpCalls.statusWarning("Error while clearing backplane trigger latch: " 
								+ PlatformCore.getMessage(e));
							}
						} 
					}.execute();					
				}
			});
		}
		return bpClearButton;
	}
	
	private AbstractButton getFpClearButton() {
		if(fpClearButton == null) {
			fpClearButton = new JButton("Clear FP");
			fpClearButton.setName("BlackButton");
			fpClearButton.setToolTipText(FPCLEAR_TOOLTIP);
			fpClearButton.setPreferredSize(new Dimension(fpClearButton .getPreferredSize().width, 30));
			fpClearButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// Same pattern as the backplane clear, but it clears the front-panel trigger
					// latch.
					new SwingWorker<Void, Void>() {

						@Override
						protected Void doInBackground() throws Exception {
							ComparatorCore.clearFpTrigger(sfpCalls.getConnectedClient(), sfpCalls.getSlot());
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
								sfpCalls.statusWarning("Error while clearing front panel trigger latch: " 
								+ PlatformCore.getMessage(e));
							}
						} 
					}.execute();					
				}
			});
		}
		return fpClearButton;
	}
	
	private UpdatableCheckBox getCircularLogCheck() {
		if(circularLogCheck == null) {
			circularLogCheck = new UpdatableCheckBox(sfpCalls, 
					"Circular Event Log", new Setter() {
						@Override
						public void set(boolean val) throws Exception {
							// Checked maps to Overwrite and unchecked to Stop, the same mapping
							// update(settings) uses when reading the mode back.
							VTEXComparatorEventLogOverflowEnum mode =  
									val ? VTEXComparatorEventLogOverflowEnum.VTEXComparatorEventLogOverflowOverwrite : 
									VTEXComparatorEventLogOverflowEnum.VTEXComparatorEventLogOverflowStop;
							ComparatorCore.setEventLogOverflowMode(sfpCalls.getConnectedClient(), 
									sfpCalls.getSlot(), mode);
						}
					});
			circularLogCheck.setText("Circular Event Log");
			circularLogCheck.setToolTipText(LOG_TOOLTIP);
			// Puts the label text to the left of the box.
			circularLogCheck.setHorizontalTextPosition(SwingConstants.LEFT);
		}
		return circularLogCheck;
	}
	
	@Override
	public void setEnabled(boolean b) {
		getLockButton().setEnabled(b);
		getResetButton().setEnabled(b);
		getSelfTestButton().setEnabled(b);
		getCalDialog().getShowButton().setEnabled(b);
		getLoadConfigButton().setEnabled(b);
		getSaveConfigButton().setEnabled(b);
		getDeleteConfigButton().setEnabled(b);
		getBplConnectionCheck().setEnabled(b);
		getBplConnectionBox().setEnabled(b && getBplConnectionCheck().isSelected());
		getMeasureButton().setEnabled(b && getBplConnectionCheck().isSelected());
		getMeasurementField().setEnabled(b && getBplConnectionCheck().isSelected());
		getFpClearButton().setEnabled(b);
		getBpClearButton().setEnabled(b);
		getBpTriggerBox().setEnabled(b);
		getBpTriggerLevelBox().setEnabled(b);
		getTriggerLatchCheck().setEnabled(b);
		getCircularLogCheck().setEnabled(b);
	}
}
