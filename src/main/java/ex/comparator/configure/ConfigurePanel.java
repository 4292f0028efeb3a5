/*
 * Scroll pane that lays out the physical channel, virtual channel, globals and reading panels and
 * keeps them in step with the device. start() loads the device capabilities on a SwingWorker. When
 * that finishes, it initialises the panels, gives the virtual panel every physical and virtual
 * channel name as a source, and marks itself started. start() also launches a MonitorThread whose
 * callbacks wait for comparator events or poll, read the status, and push it into the panels.
 * stop() clears the started flag, stops the monitor and disables the panels.
 */
package ex.comparator.configure;

import ex.Client;
import ex.Sfp;
import ex.SfpPanel;
import ex.comparator.ComparatorCore;
import ex.platform.PlatformCore;
import ex.util.MonitorThread;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingWorker;

/**
 * Configure Panel
 */
public class ConfigurePanel extends JScrollPane implements SfpPanel {

    private static final long serialVersionUID = -1L;
    /**
     * Timeout for each event wait and the sleep period when polling; sixteen of these periods
     * (4000 ms) set how often the slower full refresh runs.
     */
    private static final int MONITOR_TIMEOUT_MSEC = 250;
    /**
     * Passed as both channel masks of each event wait request.
     */
    private static final int ALL_CHANNELS = 0xFFFF;

    private Sfp sfpCalls;
    
    private JPanel configurePanel = null;
    private ReadingPanel readingPanel = null;
    private PhysicalChannelsPanel physicalPanel = null;
    private VirtualChannelsPanel virtualPanel = null;
    private GlobalsPanel globalsPanel;

    /**
     * Set only after the capabilities load without error; read by isStarted.
     */
    boolean started = false;

    /**
     * Non-null while a monitor is running; startMonitorThread checks it so that only one monitor
     * is started.
     */
    private MonitorThread monitorThread = null;

    /** Constructor */
    public ConfigurePanel(Sfp sfp) {
        super();
        sfpCalls = sfp;
        getViewport().add( getConfigurePanel() );
    }

    private GlobalsPanel getGlobalsPanel() {
        if( globalsPanel == null ) {
            globalsPanel = new GlobalsPanel(sfpCalls, this);
        }
        return globalsPanel;
    }
    /** This method initializes this */
    public JPanel getConfigurePanel() {
        if(configurePanel == null) {
            configurePanel = new JPanel();
            configurePanel.setLayout( new GridBagLayout() );
            GridBagConstraints c = new GridBagConstraints();
            c.fill = GridBagConstraints.BOTH;
            c.insets = new Insets(4,4,4,4); // Top, Left, Bottom, Right
            c.gridwidth = 1;
            c.gridheight = 1;
            c.weightx = 1;
            c.weighty = 1;
            c.gridx = 0;
            c.gridy = 0;
            // The physical and virtual panels stack in column 0. Globals takes column 1 across
            // both rows, and the reading panel spans both columns below with the largest vertical
            // weight.
            configurePanel.add( getPhysicalPanel(), c );
            c.gridy = 1;
            configurePanel.add( getVirtualPanel(), c );
            c.weightx = 0;
            c.gridheight = 2;
            c.weighty = 0;
            c.gridx = 1;
            c.gridy = 0;
            configurePanel.add( getGlobalsPanel(), c );
            
            c.gridy = 2;
            c.gridx = 0;
            c.gridwidth = 2;
            c.gridheight = 1;
            c.weighty = 3;
            c.weightx = 1;
            configurePanel.add( getReadingPanel(), c );
        }
        return configurePanel;
    }

    /** This method initializes this */
    public ReadingPanel getReadingPanel() {
        if(readingPanel == null) {
            readingPanel = new ReadingPanel(sfpCalls);
        }
        return readingPanel;
    }

    /** This method initializes this */
    public PhysicalChannelsPanel getPhysicalPanel() {
        if(physicalPanel == null) {
            physicalPanel = new PhysicalChannelsPanel(sfpCalls);
        }
        return physicalPanel;
    }

    /** This method initializes this */
    public VirtualChannelsPanel getVirtualPanel() {
        if(virtualPanel == null) {
            virtualPanel = new VirtualChannelsPanel(sfpCalls);
        }
        return virtualPanel;
    }

    /** Set the enabled state of this and all its contents */
    public void setEnabled(boolean en) {
        // Only the four child panels change state; the scroll pane's own enabled flag is not
        // touched.
        getPhysicalPanel().setEnabled(en);
        getVirtualPanel().setEnabled(en);
        getReadingPanel().setEnabled(en);
        getGlobalsPanel().setEnabled(en);
    }

    /** Start processing */
    public void start() {
        (new SwingWorker<Void,Void>() {
            // Filled on the worker thread and read in done, which Swing runs on the event dispatch
            // thread after doInBackground returns.
            ComparatorCore.Capabilities capabilities = new ComparatorCore.Capabilities();

            @Override
            protected Void doInBackground() throws Exception {
                capabilities.get( sfpCalls.getConnectedClient(), sfpCalls.getSlot());
                return null;
            }
            @Override
            protected void done() {
                // get() rethrows any failure from doInBackground as ExecutionException, so the
                // panels are only initialised from capabilities that loaded.
                try {
                    get(); // Throw exceptions
                    getPhysicalPanel().init(capabilities);
                    getVirtualPanel().init(capabilities);
                    getGlobalsPanel().init(capabilities);
                    getGlobalsPanel().update();

                    // The source list holds the physical channel names first, then the virtual
                    // ones, each in list order.
                    List<String> all = new ArrayList<String>();
                    for( Channel c : getPhysicalPanel().getChannels() ) {
                        all.add(c.toString());
                    }
                    for( Channel c : getVirtualPanel().getChannels() ) {
                        all.add(c.toString());
                    }
                    getVirtualPanel().setSourceChannels(all);

                    started = true;
                    setEnabled(true);
                } catch(InterruptedException e) {
                    e.printStackTrace();
                } catch(ExecutionException e) {
                    e.printStackTrace();
                    sfpCalls.statusWarning("Error while getting capabilities: " + PlatformCore.getMessage(e));
                }
            }
        }).execute();

        // Now start the monitor
        startMonitorThread();
    }
    
    /**
     * Called right after the worker is queued, without waiting for the capabilities to load. An
     * IOException from the MonitorThread constructor is reported as a warning and leaves
     * monitorThread null, so a later start can try again.
     */
    private void startMonitorThread() {
        if( monitorThread == null ) {
            try {
                monitorThread = new MonitorThread(sfpCalls, new MonitorThread.MonitorCalls() {
                    // State shared by the callbacks: doUpdate marks when the slow refresh is due,
                    // elapsed adds up wait time modulo 4000 ms, and waiter becomes null once event
                    // waiting gives way to polling.
                    boolean doUpdate = false;
                    long elapsed = 0;
                    final ComparatorCore.Status status = new ComparatorCore.Status();
                    ComparatorCore.EventWaiter waiter = new ComparatorCore.EventWaiter();
                    long startTime = -1;

                    public void start(Client client, int slot) throws IOException {
                    }

                    // Queues an event wait for all channels with the 250 ms timeout, records the
                    // send time so finishWait can measure the wait, and sends the request; does
                    // nothing once waiter is null.
                    public void startWait(Client client, int slot) throws IOException {
                        if(waiter != null) {
                            waiter.request(client, slot,
                                           ALL_CHANNELS, ALL_CHANNELS,
                                           MONITOR_TIMEOUT_MSEC);
                            startTime = System.currentTimeMillis();
                            client.send();
                        }
                    }

                    public void finishWait(Client client, int slot) 
                    throws IOException, InterruptedException {
                        long sleeptime;
                        if(waiter != null) {
                            try {
                                waiter.receive();
                            }
                            catch(Client.RetvalException e) {
                                // This return value switches the monitor to polling for the rest
                                // of its run; any other return value is rethrown.
                                if( ((Integer)e.getRetval()) == -1163067351 ) {
                                    System.err.println("Device is locked; polling comparator "
                                                       +"state every "+MONITOR_TIMEOUT_MSEC
                                                       +"ms instead of waiting for interrupt.");
                                    waiter = null;
                                } else {
                                    throw e;
                                }
                            }
                            // Measured from the send time, so it counts the time actually spent
                            // waiting, whether an event arrived or the wait timed out.
                            sleeptime = System.currentTimeMillis() - startTime;
                        } else {
                            sleeptime = MONITOR_TIMEOUT_MSEC;
                            Thread.sleep(sleeptime);
                        }
                        long before = elapsed;
                        // The modulo makes elapsed drop whenever a 4000 ms boundary is crossed,
                        // and that drop flags the slow refresh. Example: 3900 plus 250 gives 4150,
                        // which becomes 150; that is less than 3900, so doUpdate is set.
                        elapsed = (elapsed+sleeptime) % (16*MONITOR_TIMEOUT_MSEC);
                        if( before > elapsed ) {
                            doUpdate = true;
                        }
                    }

                    public void getUpdate(Client client, int slot) throws IOException {
                        // Global context is only read every so often
                        if( doUpdate ) {
                            getPhysicalPanel().update();
                            getVirtualPanel().update();
                            getGlobalsPanel().update();
                            // Cleared so that the next full refresh waits for the next wrap of
                            // elapsed.
                            doUpdate = false;
                        }
                        // The status is read every loop
                        status.get(client, slot);
                    }

                    // Pushes the status read in getUpdate into the channel LEDs and into the
                    // reading panel's event log count.
                    public void runUpdate() {
                        // Do information update after waking up
                        getPhysicalPanel().update(status);
                        getVirtualPanel().update(status);
                        getReadingPanel().update(status.event_log_count);
                    }
                });
                monitorThread.start();
            } catch(IOException e) {
                sfpCalls.statusWarning("Monitor failed to start: "+PlatformCore.getMessage(e));
            }
        }
    }
    
    // Stop the monitor thread
    public void stopMonitor() {
        if(monitorThread != null) {
            monitorThread.stopMonitor();
            // Nulling the field lets a later start create a fresh monitor.
            monitorThread = null;
        }
    }

    /** Is running? */
    public boolean isStarted() { return started; }
    public void locked(boolean locked) { }

    /** Stop processing */
    public void stop() {
        // Cleared before the monitor stops, so isStarted reports false from this point on.
        started = false;
        stopMonitor();
        setEnabled(false);
    }

    /**
     * Refreshes both tables on every call, whether vis is true or false.
     */
    public void visible(boolean vis) {
        // Refresh the data tables
       getPhysicalPanel().getTable().updateUI();
       getVirtualPanel().getTable().updateUI();
    }
    public void close() {}

}
