/*
 * Hosts a set of device-panel tabs either as a browser applet or inside a standalone JFrame,
 * manages the TCP Client connection to the device, and reports progress and status in a bar at the
 * bottom. Standalone runs go through initStandalone, which parses command-line flags into static
 * fields, builds the frame and then calls init; applet runs read page parameters instead. A
 * connection is made either automatically in init or from the connect bar, where doQuery scans
 * slots 0 to 255 on a background worker, picks slots according to the DiscoveryType and hands off
 * to doConnect. Once connected, the registered onConnect callbacks run and start() starts each
 * SfpPanel tab and the extra panel. stop, close and destroy undo this, running onDisconnect
 * callbacks before the primary and auxiliary clients are closed.
 */
package ex;

import ex.platform.PlatformCore;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.synth.SynthLookAndFeel;

public abstract class DefaultSfp extends JApplet implements Sfp {
	public static final long serialVersionUID = -1L;

	/**
	 * Chooses how scanned slots are used: ALL keeps every slot found, MULTIPLE lets the user tick
	 * several in a MultislotDialog, and SINGLE puts one slot into selectedSlot.
	 */
	protected enum DiscoveryType {
		SINGLE, MULTIPLE, ALL
	}

	private static final String debugParameter = "debug";
	private static final String addressParameter = "address";
	private static final String portParameter = "port";
	private static final String chassisParameter = "chassis";
	private static final String slotParameter = "slot";
	private static final String deviceFamilyParameter = "deviceFamily";
	private static final String addressPortDelimiter = ":";

	/**
	 * Timeout set on the client only while slots are being scanned; the init path restores the
	 * client's default timeout afterwards, because that same client then becomes the primary one.
	 */
	private static final int QUERY_TIMEOUT = 2500;
	/**
	 * Delay in milliseconds, as used by the Swing Timer, before a status message is replaced by
	 * the plain Connected or Disconnected text.
	 */
	private static final int STATUS_CLEAR_DELAY = 15000;
	/**
	 * True when running in the standalone frame with the address bar shown. initStandalone sets it
	 * to the inverse of hideAddressBar, so a hidden-address run follows the applet-style automatic
	 * connection path in init.
	 */
	protected boolean isApplication = false;
	/**
	 * These static flags are written by parseArgs and hold for every instance in the process. When
	 * hideAddressBar is set, they replace the applet parameters as the source of the address,
	 * port, slot and device family.
	 */
	private static boolean hideAddressBar = false;
	private static String addressFlag = "";
	private static int slotFlag = -1;
	private static String portFlag = "";
	private static String devicefamilyFlag = "ex1200";
	private boolean debug = false;
	private boolean disableTransferInUseCheck = false;
	private String address = null;
	private String port = null;
	private String chassis = null;
	private Slot selectedSlot = null;
	private String deviceFamily = null;
	private DiscoveryType discoveryType;

	/**
	 * Set only after a successful connect, either in init or in doConnect's worker, and cleared by
	 * destroy; getConnectedClient and dupConnectedClient read it.
	 */
	protected Client baseClient = null; // Primary client
	private Collection<Client> dupClients = null; // Secondary clients.
	private Collection<Runnable> runOnConnect = null;
	private Collection<Runnable> runOnDisconnect = null;

	private JFrame frame = null;
	private JPanel backPanel = null;
	private JPanel centerPanel = null;
	private JPanel connectBar = null;
	private JToggleButton connectButton = null;
	private JLabel addressLabel = null;
	private JTextField addressField = null;
	private JProgressBar progressBar = null;
	private JPanel statusBar = null;
	private JTextField statusField = null;
	private Timer statusClearTimer = null;
	private Component tabbedPanel = null;
	private ChangeListener tabChangeListener = null;
	private Component currentTab = null;
	/**
	 * Slots gathered under ALL or MULTIPLE discovery; created lazily by getSlots and cleared
	 * before each new scan.
	 */
	private Collection<Slot> selectedSlots = null;

	/**
	 * Number of progressStart calls not yet matched by progressFinish; the progress bar is busy
	 * while it is above zero.
	 */
	private int progressCount = 0;

	public DefaultSfp() {
		this.discoveryType = DiscoveryType.SINGLE;
	}

	public DefaultSfp(DiscoveryType discoveryType) {
		this.discoveryType = discoveryType;
	}

	/** Initializes the GUI in a standalone application. */
	public static void initStandalone(final DefaultSfp sfp, String[] args) {
		// Flags are parsed on the calling thread before the GUI task is queued, so the static
		// fields are already set when init reads them on the event thread.
		sfp.parseArgs(args);
		// Initialize the GUI in the swing/AWT thread.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				JFrame frame = new JFrame(sfp.getTitle());
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.addWindowListener(new WindowListener() {
					public void windowOpened(WindowEvent e) {
					}

					public void windowClosing(WindowEvent e) {
						sfp.close();
					}

					public void windowClosed(WindowEvent e) {
					}

					public void windowActivated(WindowEvent e) {
					}

					public void windowDeactivated(WindowEvent e) {
					}

					// Minimising the frame tells the visible SfpPanel tab that it is hidden, and
					// restoring the frame tells it that it is shown again. With a single untabbed
					// view, getVisibleTab returns null and nothing happens.
					public void windowIconified(WindowEvent e) {
						Component tab = sfp.getVisibleTab();
						if (tab instanceof SfpPanel) {
							((SfpPanel) tab).visible(false);
						}
					}

					public void windowDeiconified(WindowEvent e) {
						Component tab = sfp.getVisibleTab();
						if (tab instanceof SfpPanel) {
							((SfpPanel) tab).visible(true);
						}
					}
				});

				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
				double screenWidth = screenSize.getWidth();
				double screenHeight = screenSize.getHeight();
				// The window is 80% of the screen in each direction; for example, a 1920 by 1080
				// screen gives a 1536 by 864 frame.
				frame.setSize(new Dimension((int) (screenWidth * 0.8), (int) (screenHeight * 0.8)));
				// isApplication and frame must be set before init runs, because init and the
				// lazily built panels branch on isApplication, and setTitle, getWidth and
				// getHeight use the frame.
				sfp.isApplication = !hideAddressBar;
				sfp.frame = frame;
				frame.setContentPane(sfp);
				sfp.init();
				frame.setLocationRelativeTo(null);
				frame.setVisible(true);
			}
		});
	}

	/**
	 * Flags that take a value (-address, -slot, -port, -devicefamily, matched case-insensitively)
	 * are remembered in prevflag, and the next argument is taken as their value; -debug must match
	 * exactly. For example, '-address host -slot 3 -hideaddress' sets addressFlag to host,
	 * slotFlag to 3 and hideAddressBar to true.
	 */
	public void parseArgs(String[] args) {
		String prevflag = "";
		for (String arg : args) {
			if (prevflag.equalsIgnoreCase("-address")) {
				addressFlag = arg;
				prevflag = "";
			} else if (prevflag.equalsIgnoreCase("-slot")) {
				slotFlag = Integer.parseInt(arg);
				prevflag = "";
			} else if (prevflag.equalsIgnoreCase("-port")) {
				portFlag = arg;
				prevflag = "";
			} else if (prevflag.equalsIgnoreCase("-devicefamily")) {
				devicefamilyFlag = arg;
				prevflag = "";
			} else if (arg.equals("-debug")) {
				debug = true;
			} else if (arg.equalsIgnoreCase("-disabletransfercheck")) {
				disableTransferInUseCheck = true;
			} else if (arg.equalsIgnoreCase("-hideaddress")) {
				hideAddressBar = true;
			} else {
				// Any other token is kept as the pending flag; it only has an effect when it is
				// one of the four value flags checked above.
				prevflag = arg;
			}
		}
	}

	/** Parses configuration parameters. */
	public void initParameters() {
		try {
			if (!hideAddressBar) {
				debug = Boolean.parseBoolean(getParameter(debugParameter));
			}
		} catch (NumberFormatException e) {
			/* Ignore. */
		}
	}

	/**
	 * Optional check implemented by a panel to determine whether the standalone version of the panel should run.
	 * @return false if the panel should be suppressed
	 */
	public boolean initStandaloneCheck() {
		return true;
	}

	/**
	 * Loads a Synth look and feel from the VTIStyle.xml resource beside this class. It returns
	 * false when the resource is absent or cannot be loaded or applied, so that init falls back to
	 * the platform look and feel.
	 */
	private static boolean setCustomLookAndFeel() {
		try {
			URL url = DefaultSfp.class.getResource("VTIStyle.xml");
			if (url == null)
				return false;
			SynthLookAndFeel synth = new SynthLookAndFeel();
			synth.load(url);
			UIManager.setLookAndFeel(synth);
		} catch (UnsupportedLookAndFeelException | IOException | ParseException e) {
			return false;
		}
		return true;
	}

	private static boolean setSystemLookAndFeel() {
		try {
			String name = UIManager.getSystemLookAndFeelClassName();
			UIManager.setLookAndFeel(name);
		} catch (ClassNotFoundException | InstantiationException | IllegalAccessException
				| UnsupportedLookAndFeelException e) {
			return false;
		}
		return true;
	}

	@Override
	public void init() {
		if (!setCustomLookAndFeel()) {
			setSystemLookAndFeel();
		}

		if (!isApplication()) {
			initParameters();
		} else {
			// A subclass can veto a standalone run by returning false from initStandaloneCheck,
			// which ends the process.
			if (!initStandaloneCheck()) {
				System.exit(0);
			}
		}
		// Replaces the content with the back panel. Building that panel calls getTabs and
		// getExtraPanel, so subclasses must be ready to supply their components by this point.
		setContentPane(getBackPanel());
		statusClear();
		// The automatic connection runs synchronously on the calling thread. It uses the applet
		// parameters, or the static flags when the address bar is hidden.
		if (!isApplication()) {
			// Try to make an automatic connection without any user interaction.
			Client client = new Client();
			try {
				client.connect(getAddress(), getPort());
				// For ALL and MULTIPLE, every slot from 0 to 255 is probed with the shorter
				// timeout. A RetvalException skips just that slot, a slot whose model cannot be
				// read is still kept with a null model, and any other IOException ends the scan
				// with the slots found so far.
				if (discoveryType == DiscoveryType.ALL || discoveryType == DiscoveryType.MULTIPLE) {
					getSlots().clear();
					client.setTimeout(QUERY_TIMEOUT);
					for (int i = 0; i < 256; ++i) {
						try {
							Slot.Type type = query(client, i, getChassis());
							if (type != Slot.Type.Unknown) {
								String model = null;
								try {
									model = PlatformCore.getModuleModel(client, i, getChassis());
								} catch (Client.RetvalException e) {
								}
								getSlots().add(new Slot(i, type, model));
							}
						} catch (Client.RetvalException e) {
							// Ignore.
						} catch (IOException e) {
							break;
						}
					}
					client.setDefaultTimeout();
				} else if (discoveryType == DiscoveryType.SINGLE) {
					// SINGLE probes only one slot: slotFlag in hidden-address runs, otherwise the
					// slot page parameter read through Integer.decode, which also accepts forms
					// such as 0x10. If that slot reports Unknown, selectedSlot stays unset and
					// getSlot returns -1.
					int i = ((hideAddressBar)? slotFlag: Integer.decode(getParameter(slotParameter)));
					Slot.Type type = query(client, i, getChassis());
					if (type != Slot.Type.Unknown) {
						String model = null;
						try {
							model = PlatformCore.getModuleModel(client, i, getChassis());
						} catch (Client.RetvalException e) {
						}
						selectedSlot = new Slot(i, type, model);
					}
				}
				// The client becomes primary only after discovery has succeeded; on failure it is
				// closed below and baseClient stays null, so start() does nothing.
				baseClient = client;
				statusClear();
				runOnConnect();
				// A browser calls start() itself after init, but the frame-hosted hidden-address
				// run has no such caller, so the panels are started here.
				if(hideAddressBar) {
					start();
				}
			} catch (IOException e) {
				client.close();
				// A RetvalException carrying any return value other than this one specific code is
				// reported as an incompatible device; that code, and every other IOException, is
				// described by PlatformCore.getMessage.
				if (e instanceof Client.RetvalException
						&& ((Integer) ((Client.RetvalException) e).getRetval()) != -1163005939) {
					statusWarning("Connect failed: incompatible device type");
				} else {
					statusWarning("Connect failed: " + PlatformCore.getMessage(e));
				}
			} catch (NumberFormatException e) {
				client.close();
				statusWarning("Connect failed: unable to parse slot number");
			}
		}
	}

	@Override
	public void start() {
		// Without a primary client no panel is started. Otherwise each SfpPanel held by the tabbed
		// pane, or returned by getTabs when there is a single view, is started, along with the
		// extra panel.
		if (baseClient != null) {
			/* This should be a JTabbedPane object for multiple tabs, or a standard Component for a single tab. */
			Component[] components = (getTabbedPanel() instanceof JTabbedPane)
					? ((JTabbedPane) getTabbedPanel()).getComponents() : getTabs();
			for (Component component : components) {
				if (component instanceof SfpPanel)
					((SfpPanel) component).start();
			}
			if (getExtraPanel() instanceof SfpPanel) {
				((SfpPanel) getExtraPanel()).start();
			}
		}
	}

	@Override
	public void stop() {
		/* This should be a JTabbedPane object for multiple tabs, or a standard Component for a single tab. */
		Component[] components = (getTabbedPanel() instanceof JTabbedPane)
				? ((JTabbedPane) getTabbedPanel()).getComponents() : getTabs();
		for (Component component : components) {
			if (component instanceof SfpPanel) {
				SfpPanel panel = (SfpPanel) component;
				// Only panels that report isStarted are stopped, so calling stop twice, or before
				// start, leaves unstarted panels untouched.
				if (panel.isStarted())
					panel.stop();
			}
		}
		if (getExtraPanel() instanceof SfpPanel) {
			SfpPanel panel = (SfpPanel) getExtraPanel();
			if (panel.isStarted())
				panel.stop();
		}
	}

	/**
	 * Shuts down in order: stop the running panels, close each SfpPanel tab and the extra panel,
	 * then destroy the connections.
	 */
	public void close() {
		this.stop();
		for (Component component : getTabs()) {
			if (component instanceof SfpPanel)
				((SfpPanel) component).close();
		}
		if (getExtraPanel() instanceof SfpPanel) {
			((SfpPanel) getExtraPanel()).close();
		}
		this.destroy();
	}
	
	@Override
	public void destroy() {
		// onDisconnect callbacks run before the primary client is closed, so they can still talk
		// to the device.
		if (baseClient != null) {
			runOnDisconnect();
			baseClient.close();
			baseClient = null;
		}
		// Auxiliary clients are closed and removed through the iterator, leaving the list empty
		// for a later reconnect.
		for (Iterator<Client> it = getDupClients().iterator(); it.hasNext();) {
			Client client = it.next();
			client.close();
			it.remove();
		}
	}

	/**
	 * Returns the version number of this applet.
	 * @return the version number.
	 */
	@Override
	public abstract String getVersion();

	@Override
	public abstract String getTitle();

	public void setTitle(String title) {
		if (frame != null) {
			frame.setTitle(title);
		}
	}

	/**
	 * Queries a slot for a module. Platform-specific software panels should override this method to return the type
	 * of module detected.
	 * @param client the connected TCP client to use for device communication.
	 * @param slot the slot to query.
	 * @param chassis the chassis to query.
	 * @return the type of module detected; the default implementation returns null.
	 * @throws IOException if an error occured.
	 */
	protected Slot.Type query(Client client, int slot, int chassis) throws IOException {
		return null;
	}

	/** Get the panel containing all other components. */
	private JPanel getBackPanel() {
		// Built once. The connect bar appears only in application mode, an applet gets an etched
		// border instead, and the status bar always sits at the bottom.
		if (this.backPanel == null) {
			this.backPanel = new JPanel();
			this.backPanel.setLayout(new BorderLayout());
			if (isApplication()) {
				this.backPanel.add(this.getConnectBar(), BorderLayout.NORTH);
			} else {
				this.backPanel.setBorder(BorderFactory.createEtchedBorder());
			}
			this.backPanel.add(getCenterPanel(), BorderLayout.CENTER);
			this.backPanel.add(getStatusBar(), BorderLayout.SOUTH);
		}
		return this.backPanel;
	}

	/** Get the main content panel that displays the tabbed view as well as a possible extra panel. */
	private JPanel getCenterPanel() {
		if (this.centerPanel == null) {
			centerPanel = new JPanel();
			centerPanel.setLayout(new BorderLayout());
			// The separator under the connect bar is added only when there is a single untabbed
			// view.
			if (isApplication() && !(getTabbedPanel() instanceof JTabbedPane)) {
				centerPanel.add(new JSeparator(SwingConstants.HORIZONTAL), BorderLayout.NORTH);
			}
			if (getTabbedPanel() != null) {
				centerPanel.add(getTabbedPanel(), BorderLayout.CENTER);
			}
			/* If the extra panel is not overridden, there will be a separator line just above the status bar. */
			if (getExtraPanel() != null) {
				centerPanel.add(getExtraPanel(), BorderLayout.SOUTH);
			}
		}
		return centerPanel;
	}

	/**
	 * The button and the label keep their natural size. Fill and weightx are set only before the
	 * address field is added, so the field alone stretches across the remaining width.
	 */
	private JPanel getConnectBar() {
		if (connectBar == null) {
			connectBar = new JPanel();
			connectBar.setLayout(new GridBagLayout());
			int x = 0;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridy = 0;
			gridBagConstraints.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints.gridx = x++;
			connectBar.add(this.getConnectButton(), gridBagConstraints);
			gridBagConstraints.gridx = x++;
			connectBar.add(this.getAddressLabel(), gridBagConstraints);
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.gridx = x++;
			gridBagConstraints.weightx = 1.0;
			connectBar.add(this.getAddressField(), gridBagConstraints);
		}
		return connectBar;
	}

	private JToggleButton getConnectButton() {
		if (connectButton == null) {
			connectButton = new JToggleButton();
			connectButton.setText("Connect");
			connectButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The toggle's new state decides the action: pressing it starts a slot query
					// followed by a connect, and releasing it disconnects.
					if (DefaultSfp.this.getConnectButton().isSelected()) {
						DefaultSfp.this.doQuery();
					} else {
						DefaultSfp.this.doDisconnect();
					}
				}
			});
		}
		return connectButton;
	}

	private JLabel getAddressLabel() {
		if (addressLabel == null) {
			addressLabel = new JLabel("Address:");
		}
		return addressLabel;
	}

	private JTextField getAddressField() {
		if (addressField == null) {
			addressField = new JTextField();
			// Pressing Enter in the address field also starts a query; the field is disabled while
			// a query runs and while connected.
			addressField.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					DefaultSfp.this.doQuery();
				}
			});
		}
		return addressField;
	}

	/* Performs a query of available modules. */
	private void doQuery() {
		// Both controls stay disabled for the whole query. Every path in done that does not go on
		// to doConnect re-enables them and raises the toggle again.
		getConnectButton().setEnabled(false);
		getAddressField().setEnabled(false);
		getAddressField().transferFocus();
		final Frame parentFrame = JOptionPane.getFrameForComponent(this);
		progressStart();
		SwingWorker<ArrayList<Slot>, Void> worker = new SwingWorker<ArrayList<Slot>, Void>() {
			@Override
			public ArrayList<Slot> doInBackground() throws IOException {
				ArrayList<Slot> slots = new ArrayList<Slot>();
				// The scan uses its own short-lived client, which is closed before returning;
				// doConnect then opens a fresh client for the actual session.
				Client client = new Client();
				client.connect(getAddress(), getPort());
				client.setTimeout(QUERY_TIMEOUT);
				getSlots().clear();
				// selectedSlot is cleared during the scan and restored only if an equal slot is
				// found again, so the chooser below defaults to the previous choice when it still
				// exists.
				Slot previousSlot = selectedSlot;
				selectedSlot = null;
				for (int i = 0; i < 256; ++i) {
					try {
						Slot.Type type = query(client, i, getChassis());
						if (type != Slot.Type.Unknown) {
							String model = null;
							try {
								model = PlatformCore.getModuleModel(client, i, getChassis());
							} catch (Client.RetvalException e) {
							}
							slots.add(new Slot(i, type, model));
						}
					} catch (Client.RetvalException e) {
						// Ignore.
					} catch (IOException e) {
						break;
					}
				}
				client.close();
				// Retain the previously selected slot if it is still in use.
				if (slots.contains(previousSlot)) {
					selectedSlot = previousSlot;
				}
				return slots;
			}

			@Override
			public void done() {
				// Runs on the event thread. The progress count is released first, so the bar goes
				// idle even when the query failed.
				progressFinish();
				try {
					if (discoveryType == DiscoveryType.ALL) {
						getSlots().addAll(get());
					} else if (discoveryType == DiscoveryType.MULTIPLE) {
						Slot[] slots = get().toArray(new Slot[0]);
						MultislotDialog dialog = new MultislotDialog(parentFrame, "Choose your slots", slots);
						dialog.setVisible(true);
						if (dialog.getInputMode() != MultislotDialog.InputMode.OK) {
							getConnectButton().setSelected(false);
							getConnectButton().setEnabled(true);
							getAddressField().setEnabled(true);
							return;
						}
						for (Object object : dialog.getSelected()) {
							if (object instanceof Slot) {
								getSlots().add((Slot) object);
							}
						}
					} else if (discoveryType == DiscoveryType.SINGLE) {
						ArrayList<Slot> slots = get();
						// With several slots, the user picks one from a dialog preselected on the
						// previous slot or on the first one, and cancelling aborts. Exactly one
						// slot is taken without asking, and finding none aborts with a warning.
						if (slots.size() > 1) {
							Object[] choices = slots.toArray();
							Component root = getConnectButton().getRootPane();
							Object choice = JOptionPane.showInputDialog(root, "Please select a slot:\n", "Slot",
									JOptionPane.PLAIN_MESSAGE, null, choices,
									(selectedSlot != null) ? selectedSlot : choices[0]);
							if (choice == null) {
								getConnectButton().setSelected(false);
								getConnectButton().setEnabled(true);
								getAddressField().setEnabled(true);
								return;
							}
							selectedSlot = (Slot) choice;
						} else if (slots.size() > 0) {
							selectedSlot = slots.get(0);
						} else {
							getConnectButton().setSelected(false);
							getConnectButton().setEnabled(true);
							getAddressField().setEnabled(true);
							statusWarning("Query failed: no devices recognized");
							return;
						}
					}
					doConnect();
				} catch (InterruptedException e) {
					// Ignore/reset
				} catch (ExecutionException e) {
					getConnectButton().setSelected(false);
					getConnectButton().setEnabled(true);
					getAddressField().setEnabled(true);
					Throwable cause = e.getCause();
					// The underlying exception's message is preferred over the ExecutionException
					// wrapper's own text.
					String message = ((cause != null) && (cause.getMessage() != null)) ? cause.getMessage()
							: e.getMessage();
					statusWarning("Query failed: " + message);
				}
			}
		};
		worker.execute();
	}

	/** Attempts to establish a TCP client connection and starts the panels. */
	private void doConnect() {
		getConnectButton().setEnabled(false);
		getAddressField().setEnabled(false);
		getAddressField().transferFocus();
		progressStart();
		SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
			@Override
			public Void doInBackground() throws IOException {
				// The client is connected off the event thread and stored as baseClient before
				// done runs. done then labels the button Disconnect, runs the onConnect callbacks
				// and starts the panels.
				Client client = new Client();
				client.connect(getAddress(), getPort());
				baseClient = client;
				return null;
			}

			@Override
			public void done() {
				progressFinish();
				try {
					get();
					getConnectButton().setText("Disconnect");
					getConnectButton().setEnabled(true);
					getConnectButton().setSelected(true);
					statusClear();
					runOnConnect();
					start();
				} catch (InterruptedException e) {
					// Ignore/reset
				} catch (ExecutionException e) {
					getConnectButton().setSelected(false);
					getConnectButton().setEnabled(true);
					getAddressField().setEnabled(true);
					Throwable cause = e.getCause();
					String message = ((cause != null) && (cause.getMessage() != null)) ? cause.getMessage()
							: e.getMessage();
					statusWarning("Connect failed: " + message);
				}
			}
		};
		worker.execute();
	}

	/** Disconnects the TCP client. */
	private void doDisconnect() {
		// Panels are stopped before destroy closes the clients. The address field is re-enabled so
		// that a new address can be entered.
		stop();
		destroy();
		getConnectButton().setText("Connect");
		getAddressField().setEnabled(true);
		statusClear();
	}

	private JPanel getStatusBar() {
		if (statusBar == null) {
			statusBar = new JPanel();
			statusBar.setName("Status");
			int x = 0;
			statusBar.setLayout(new GridBagLayout());
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.gridx = x++;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.insets = new Insets(2, 2, 2, 2);
			statusBar.add(getStatusField(), gridBagConstraints);
			// A fresh constraints object is used for the progress bar, so it keeps its natural
			// size while the status field takes all the extra width.
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = x++;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.insets = new Insets(2, 2, 2, 2);
			statusBar.add(getProgressBar(), gridBagConstraints);
		}
		return statusBar;
	}

	private JTextField getStatusField() {
		if (statusField == null) {
			statusField = new JTextField();
			statusField.setEditable(false);
			statusField.setName("Status");
		}
		return statusField;
	}

	private JProgressBar getProgressBar() {
		if (progressBar == null) {
			progressBar = new JProgressBar();
		}
		return progressBar;
	}

	private Component getTabbedPanel() {
		if (tabbedPanel == null) {
			// Counts non-null tabs and stops once more than two have been seen; any two or more
			// non-null tabs give a count of 2 or 3. For example, tabs {a, null, b} give 2.
			int count = 0;
			for (Component tab : getTabs()) {
				if (tab != null) {
					if (count++ > 1)
						break;
				}
			}
			// Two or more tabs go into a JTabbedPane, which is cached. With exactly one, the tab
			// itself is returned on every call and nothing is cached; with none, the result is
			// null.
			if (count > 1) {
				JTabbedPane tabbedPane = new JTabbedPane();
				tabbedPanel = tabbedPane;
				for (Component tab : getTabs()) {
					if (tab != null) {
						tabbedPane.addTab(tab.getName(), tab);
					}
				}
				tabbedPane.addChangeListener(getTabChangeListener());
				if (getDefaultTab() != null) {
					tabbedPane.setSelectedComponent(getDefaultTab());
				}
			} else if (count > 0) {
				for (Component tab : getTabs()) {
					if (tab != null)
						return tab;
				}
			}
		}
		return tabbedPanel;
	}

	protected ChangeListener getTabChangeListener() {
		if (tabChangeListener == null) {
			tabChangeListener = new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					// Fires only in tabbed mode. The previously shown SfpPanel is told it is
					// hidden before the new one is told it is shown; currentTab starts as null, so
					// the first switch only shows the new tab.
					Component newTab = ((JTabbedPane) getTabbedPanel()).getSelectedComponent();
					if (currentTab != newTab) {
						if (currentTab instanceof SfpPanel) {
							((SfpPanel) currentTab).visible(false);
						}
						if (newTab instanceof SfpPanel) {
							((SfpPanel) newTab).visible(true);
						}
						currentTab = newTab;
					}
				}
			};
		}
		return tabChangeListener;
	}

	/**
	 * Returns the GUI components to display. Multiple components are shown in a tabbed view.
	 * @return an array containing one or more GUI components.
	 */
	protected abstract Component[] getTabs();

	/** Returns the default tab to display. The default implementation returns null. */
	protected Component getDefaultTab() {
		return null;
	}

	/**
	 * setVisibleTab, getVisibleTab, addTab and removeTab act only in tabbed mode; with a single
	 * view they do nothing or return null.
	 */
	public void setVisibleTab(Component tab) {
		if (getTabbedPanel() instanceof JTabbedPane) {
			((JTabbedPane) getTabbedPanel()).setSelectedComponent(tab);
		}
	}

	public Component getVisibleTab() {
		if (getTabbedPanel() instanceof JTabbedPane) {
			return ((JTabbedPane) getTabbedPanel()).getSelectedComponent();
		}
		return null;
	}

	protected void addTab(Component component) {
		if (getTabbedPanel() instanceof JTabbedPane) {
			((JTabbedPane) getTabbedPanel()).addTab(component.getName(), component);
		}
	}

	protected void removeTab(Component component) {
		if (getTabbedPanel() instanceof JTabbedPane) {
			((JTabbedPane) getTabbedPanel()).remove(component);
		}
	}

	/**
	 * This metod may be overridden by a derived applet to add a global GUI component such as a control panel or a
	 * graphical representation of the device.
	 * @return a GUI component to be placed just above the status bar at the bottom of the applet window.
	 */
	protected Component getExtraPanel() {
		// A new separator is returned on each call; it is not an SfpPanel, so start, stop and
		// close skip it.
		return new JSeparator(SwingConstants.HORIZONTAL);
	}

	public boolean isApplication() {
		return isApplication;
	}

	/**
	 * Tells the status bar progress indicator to go busy.
	 */
	public synchronized void progressStart() {
		// Calls nest: two progressStart calls and one progressFinish leave the bar busy with a
		// count of 1. The second finish makes it idle, and any further finishes clamp the count at
		// zero.
		++progressCount;
		if (progressCount == 1) {
			getProgressBar().setIndeterminate(true);
		}
	}

	/**
	 * Tells the status bar progress indicator to go idle.
	 */
	public synchronized void progressFinish() {
		--progressCount;
		if (progressCount <= 0) {
			progressCount = 0;
			getProgressBar().setIndeterminate(false);
		}
	}

	public synchronized boolean inProgress() {
		return progressCount > 0;
	}

	/**
	 * Sets the status display with an ordinary string.
	 */
	public void statusInfo(final String message) {
		// Status updates are posted to the event thread, so worker threads may call them; each
		// message restarts the clear timer.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				getStatusField().setForeground(Color.BLACK);
				getStatusField().setText(message);
				getStatusClearTimer().restart();
			}
		});
	}

	/**
	 * Sets the status display with a warning.
	 */
	public void statusWarning(final String message) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				getStatusField().setForeground(Color.RED);
				getStatusField().setText(message);
				getStatusClearTimer().restart();
			}
		});
	}

	protected void statusClear() {
		// Because this goes through statusInfo, it restarts the timer itself, so the Connected or
		// Disconnected text is rewritten every STATUS_CLEAR_DELAY from then on.
		statusInfo((baseClient != null && baseClient.isConnected()) ? "Connected" : "Disconnected");
	}

	public Timer getStatusClearTimer() {
		if (statusClearTimer == null) {
			statusClearTimer = new Timer(STATUS_CLEAR_DELAY, new ActionListener() {
				// Stop the timer after the first tick.
				// Restart the timer to set again after showing a warning message.
				// When the timer stops, clear the status message.
				public void actionPerformed(ActionEvent event) {
					statusClear();
				}
			});
			statusClearTimer.setRepeats(false);
		}
		return statusClearTimer;
	}

	public boolean isDebug() {
		return debug;
	}

	public boolean disableTransferCheck() {
		return disableTransferInUseCheck;
	}

	/**
	 * In application mode, address, port and chassis are re-read from the field on every call and
	 * split on colons. For example, 'host:5000:2' gives address host, port 5000 and chassis 2,
	 * while plain 'host' gives no port text and chassis -1.
	 */
	private String getAddress() {
		if (isApplication()) {
			String addr[] = getAddressField().getText().split(addressPortDelimiter);
			address = (addr.length > 0) ? addr[0] : "";
		} else {
			// Hidden-address runs use the -address flag. Applet runs prefer the host the page was
			// loaded from and fall back to the address parameter, caching the result after the
			// first call.
			if (hideAddressBar)
				return addressFlag;
			if (address == null) {
				address = getDocumentBase().getHost();
				if (address == null || address.isEmpty()) {
					address = getParameter(addressParameter);
				}
			}
		}
		return address;
	}

	private String getPort() {
		if (isApplication()) {
			String addr[] = getAddressField().getText().split(addressPortDelimiter);
			port = (addr.length > 1) ? addr[1] : "";
		} else {
			if (hideAddressBar)
				return portFlag;
			if (port == null) {
				port = getParameter(portParameter);
			}
		}
		return port;
	}

	/* Returns the chassis number for this device. */
	public int getChassis() {
		if (isApplication()) {
			String addr[] = getAddressField().getText().split(addressPortDelimiter);
			chassis = (addr.length > 2) ? addr[2] : "-1";
		} else if(hideAddressBar){
			chassis = "-1";
		}else {
			// Outside application and hidden-address modes, the chassis parameter is consulted
			// only when the port is 80; any other port gives -1. The value is cached, and the port
			// must already be set and numeric.
			if (chassis == null) {
				if (Integer.parseInt(port)==80) {
					chassis = getParameter(chassisParameter);
				} else {
					chassis = "-1";
				}
			}
		}
		return Integer.parseInt(chassis);
	}

	/* Returns the slot number for this device. */
	public int getSlot() {
		return (selectedSlot == null) ? -1 : selectedSlot.getIndex();
	}

	/** Returns the slot list */
	public Collection<Slot> getSlots() {
		if (selectedSlots == null)
			selectedSlots = new ArrayList<Slot>();
		return selectedSlots;
	}

	public Client getConnectedClient() throws IOException {
		// Returns the primary client only while it is connected, so callers get an IOException
		// rather than a closed client after a disconnect.
		if ((baseClient != null) && baseClient.isConnected()) {
			return baseClient;
		} else {
			throw new IOException("Not connected.");
		}
	}

	/**
	 * Provides a connected auxiliary client, for when it is neccessary to communicate with a device on more than one
	 * thread.
	 * @param dupClient the secondarry client to connect. If null, no action will be performed.
	 * @throws IOException if the primary client is not connected or if the auxiliary client cannot connect.
	 */
	public void dupConnectedClient(Client dupClient) throws IOException {
		Client client = getConnectedClient();
		// Passing null or the primary client itself does nothing. Any other client is closed if
		// connected, reconnected to the primary's host and port, and recorded once so that destroy
		// closes it.
		if ((dupClient == null) || (dupClient == client)) {
			return; // No action needed.
		}
		Collection<Client> dupClients = getDupClients();
		if (dupClient.isConnected()) {
			dupClient.close();
		}
		dupClient.connect(client.getInetAddress(), client.getPort());
		if (!dupClients.contains(dupClient)) {
			getDupClients().add(dupClient);
		}
	}

	private synchronized Collection<Client> getDupClients() {
		if (dupClients == null) {
			// Wrapped as a synchronized list because auxiliary clients are meant for use on other
			// threads.
			dupClients = Collections.synchronizedList(new ArrayList<Client>());
		}
		return dupClients;
	}

	/** Invokes the run method of each runnable object that has been passed to onConnect(). */
	private void runOnConnect() {
		for (Runnable runnable : getRunOnConnect()) {
			runnable.run();
		}
	}

	/*
	 * Callback to be invoked on connecting.
	 */
	public void onConnect(Runnable run) {
		getRunOnConnect().add(run);
	}

	private synchronized Collection<Runnable> getRunOnConnect() {
		if (runOnConnect == null) {
			// A set, so registering the same Runnable twice still runs it once per connect; the
			// order in which callbacks run is not defined.
			runOnConnect = Collections.synchronizedSet(new HashSet<Runnable>());
		}
		return runOnConnect;
	}

	/** Invokes the run method of each runnable object that has been passed to onDisconnect(). */
	private void runOnDisconnect() {
		for (Runnable runnable : getRunOnDisconnect()) {
			runnable.run();
		}
	}

	/*
	 * Callback to be invoked on disconnecting.
	 */
	public void onDisconnect(Runnable run) {
		getRunOnDisconnect().add(run);
	}

	private synchronized Collection<Runnable> getRunOnDisconnect() {
		if (runOnDisconnect == null) {
			// Same set behaviour as the connect callbacks; these run in destroy before the primary
			// client closes.
			runOnDisconnect = new HashSet<Runnable>();
		}
		return runOnDisconnect;
	}

	/* Opens a Internet web page. */
	public void showDocument(URL url) {
		// Applets ask the browser to open the page in a new window. Standalone runs launch the
		// Windows URL handler and only show a warning on other systems.
		if (!isApplication()) {
			getAppletContext().showDocument(url, "_blank");
		} else {
			String os = System.getProperty("os.name");
			if (os.contains("Windows")) {
				try {
					Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + url);
				} catch (IOException e) {
					statusWarning("Failed to open a browser: " + e.getMessage());
				}
			} else {
				statusWarning("Opening an external browser is not implemented for " + os);
			}
		}
	}

	public String getDeviceFamily() {
		// Hidden-address runs take the -devicefamily flag or its built-in default, and applets
		// read and cache the page parameter; every other case yields an empty string.
		if (hideAddressBar) {
			return devicefamilyFlag;
		}
		if (deviceFamily == null && !isApplication()) {
			deviceFamily = getParameter(deviceFamilyParameter);
		}
		if (deviceFamily == null) {
			deviceFamily = "";
		}
		return deviceFamily;
	}

	public int getWidth() {
		// In standalone runs the frame is set and isApplication starts as the inverse of
		// hideAddressBar, so one of the two checks holds and the frame's size is reported instead
		// of the content pane's. Applets report their own size.
		if (hideAddressBar && frame != null) {
			return frame.getWidth();
		}
		if (isApplication() && frame != null) {
			return frame.getWidth();
		} else {
			return super.getWidth();
		}
	}

	public int getHeight() {
		if (hideAddressBar && frame != null) {
			return frame.getHeight();
		}
		if (isApplication() && frame != null) {
			return frame.getHeight();
		} else {
			return super.getHeight();
		}
	}
}
