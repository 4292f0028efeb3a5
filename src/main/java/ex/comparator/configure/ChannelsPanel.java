/*
 * Abstract Swing panel that shows a grid of channel indicators above a table in a scroll pane.
 * Subclasses supply the table and the channel name prefix. init(numChannels) rebuilds the channel
 * list, resizes the table when it implements UpdatableTable, and lays the grid out again.
 * setLedStates then maps bit i of three status masks onto the channel at list index i, so the list
 * order must match the bit order of the device data.
 */
package ex.comparator.configure;

import ex.Sfp;
import ex.swing.SFPImage;
import ex.swing.TitledBorder;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

public abstract class ChannelsPanel extends JPanel {
    private static final long serialVersionUID = -1L;
    
    protected Sfp sfpCalls;
    
    /**
     * Created lazily by getChannels; after init, index i holds the channel numbered i+1.
     */
    private List<Channel> channels = null;
    
    private JButton configureAll = null;
    private JTextField allField = null;
    private JScrollPane scrollPane = null;
    private JPanel displayPanel = null;
    protected JTable table = null;
    
    /**
     * Channels per grid row; the label column makes each row CHANNELS_PER_ROW+1 cells wide.
     */
    private static final int CHANNELS_PER_ROW = 32;

    /** Constructor */
    public ChannelsPanel(Sfp sfp, String name) {
        super();
        // Must be set before getScrollPane runs below, because that calls the subclass getTable,
        // which may build its table from this reference.
        sfpCalls = sfp;
        channels = null;

        setBorder(new TitledBorder(name));
        setLayout(new GridBagLayout());
        setName("GradientPanel");
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(4,4,4,4); // Top, Left, Bottom, Right
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 1;
        c.weighty = 0;
        c.gridx = 1;
        c.gridy = 0;
        // At construction the channel list is still empty, so the display panel stays blank until
        // init is called.
        populateDisplay();
        add( getDisplayPanel(), c );
        c.gridy += 1;
        c.gridx = 0;
        c.gridwidth = 3;
        // The scroll pane spans three columns and takes all spare height, while the display panel
        // row keeps its preferred height.
        c.weighty = 1;
        add( getScrollPane(), c );
    }

    /** @return the Scroll Pane */
    public JScrollPane getScrollPane() { 
        if( scrollPane == null ) {
            scrollPane = new JScrollPane();
            scrollPane.setPreferredSize(new Dimension(550,90));
            scrollPane.getViewport().add(getTable());
        }
        return scrollPane;
    }

    public List<Channel> getChannels() { 
        if( channels == null ) {
            channels = new ArrayList<Channel>();
        }
        return channels;
    }
    
    /**
     * Bit i of each mask drives the channel at list index i. A clear bit in raw or event_data
     * shows Green and a set bit shows Red. A set bit in event_channels enables that channel's
     * event indicator. Example: raw 0b101 makes channels 1 and 3 Red and channel 2 Green. An
     * exception for one channel is printed, and the loop goes on to the next channel.
     */
    public void setLedStates(final int raw, final int event_channels, final int event_data) {
        for( int i=0; i < getChannels().size(); i++ ) {
            try {
                getChannels().get(i).getRawData().setState(
                        (raw & (1 << i) ) == 0 ? SFPImage.State.Green : SFPImage.State.Red);
                getChannels().get(i).getEventData().setEnabled(
                        (event_channels & (1 << i) ) != 0);
                getChannels().get(i).getEventData().setState(
                        (event_data & (1 << i) ) == 0 ? SFPImage.State.Green : SFPImage.State.Red);
            }
            catch(Exception e) { e.printStackTrace(); }
        }
    }


    /** 
     * Creates the channel display panel on first use.
     * 
     * @return javax.swing.JPanel
     */
    public JPanel getDisplayPanel() {
        if(displayPanel == null) {
            displayPanel = new JPanel();
            displayPanel.setLayout( new GridBagLayout() );
        }
        return displayPanel;
    }


    /**
     * Lays channels out from the highest index down, so the highest-numbered channel is leftmost.
     * Each channel cell is three rows tall and sits beside a Channel, Raw Data and Last Event
     * label column that repeats at the start of every band.
     */
    private void populateDisplay() {
        getDisplayPanel().removeAll();
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(2,0,2,0); // Top, Left, Bottom, Right
        c.gridwidth = 1;
        c.gridheight = 3;
        c.weightx = 1;
        c.weighty = 0;
        c.gridx = 0;
        c.gridy = 0;
        for( int i = getChannels().size()-1; i>=0; i-- ) {
            Channel ch = getChannels().get(i);
            if( c.gridx == 0 ) {
                c.gridheight = 1;
                getDisplayPanel().add(new JLabel("Channel"), c);
                c.gridy += 1;
                getDisplayPanel().add(new JLabel("Raw Data"), c);
                c.gridy += 1;
                getDisplayPanel().add(new JLabel("Last Event"), c);
                c.gridy -= 2;
                c.gridx += 1;
                c.gridheight = 3;
            }
            getDisplayPanel().add(ch, c);
            // Columns cycle from 0 to 32, and wrapping to 0 starts a new three-row band. Example
            // with 40 channels: channels 40 to 9 fill columns 1 to 32 of the first band, and
            // channels 8 to 1 fill the second.
            c.gridx = (c.gridx + 1) % (CHANNELS_PER_ROW+1);
            if(c.gridx == 0) {
                c.gridy += 3;
            }
        }
    }

    /** Creates the "Configure All" button on first use.
     * 
     * @return javax.swing.JButton
     */
    public JButton getConfigureAll() {
        if(configureAll == null) {
            configureAll = new JButton("Configure All");
            configureAll.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                }
            });
        }
        return configureAll;
    }

    /** Creates the read-only text field on first use.
     * 
     * @return javax.swing.JTextField
     */
    public JTextField getAllField() {
        if( allField == null ) {
            allField = new JTextField(10);
            allField.setEditable(false);
        }
        return allField;
    }
    
    /**
     * Initialize variables
     */
    public void init(int numChannels) {
        // Clearing first makes repeated init calls replace the channels rather than add to them; a
        // numChannels of zero or less leaves the list empty.
        getChannels().clear();
        for (int i = 0; i < numChannels; i++ ) {
            getChannels().add( new Channel(getChannelPrefix(), i+1) );
        }
        
        // Tables that do not implement UpdatableTable are left unchanged.
        if (getTable() instanceof UpdatableTable) {
            ((UpdatableTable)getTable()).update(numChannels);
            getTable().updateUI();
        }
        
        populateDisplay();
    }
    
    public abstract String getChannelPrefix();
    
    public abstract JTable getTable();
    
    public interface UpdatableTable {
    	public void update(int numChannels);
    }
}
