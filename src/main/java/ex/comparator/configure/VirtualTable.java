/*
 * A Swing table with one row per virtual channel, read from a cached
 * ComparatorCore.VirtualChannels, whose cells edit each channel's sources, OR mode, enable, event
 * edge, trigger output and auto-disable setting. An edit goes to VirtualModel.setValueAt, which
 * writes it to the connected client and slot on a SwingWorker, reads that channel back and then
 * repaints the row on the event thread. update(int) builds a fresh channel set in the background
 * and swaps it in, while update() re-reads the rows already held. The source column is edited
 * through ListEditor, which wraps MultiComboBox: a read-only text field over a popup multi-select
 * list.
 */
package ex.comparator.configure;

import ex.Client;
import ex.Sfp;
import ex.comparator.ComparatorCore;
import ex.platform.PlatformCore;
import ex.spec.ComparatorConstants;
import ex.swing.ColumnTooltipTable;
import ex.util.Arrays;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractCellEditor;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingWorker;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

public class VirtualTable extends ColumnTooltipTable implements ChannelsPanel.UpdatableTable {

	private static final long serialVersionUID = -1L;

	/**
	 * Values skipped when the constructor fills the three enum combo boxes, so the user cannot
	 * pick them in an editor.
	 */
	private static final Object[] exclude = new Object[] {
		ComparatorConstants.VTEXComparatorEventGenerationEnum.VTEXComparatorEventGenerationNone
	};

	/**
	 * Indexed the same way as VirtualModel.columnNames, since setToolTips receives them by column
	 * position.
	 */
	private final String[] columnTips = new String[] {
		"Channel Name",
		"Which channels to use in the boolean operation; Source channels whose Event Edge column is Inverse will have their data inverted",
		"When checked, source channels will be ORed together to produce this channel's data; when not checked, they will be ANDed",
		"When a channel is enabled, events can occur due to its input crossing the chosen threshold",
		"Which types of edges on the channel can cause events; Normal: Rising only; Inverse: Falling only; Both: Both Rising and Falling",
		"Which trigger outputs to assert when an event occurs on this channel",
		"None: Channel will remain enabled until explicitly disabled; Disable only: Channel be disabled upon first event; Auto-Renable: Channel will be re-enabled when the event is retrieved from Event Log"
	};
	
	/**
	 * Created on demand by getModel(), which the constructor passes to setModel.
	 */
	private VirtualModel model = null;
	private Sfp sfpCalls = null;
	private Component parent;
	
	public class VirtualModel extends AbstractTableModel {
		private static final long serialVersionUID = -1L;

		private final String[] columnNames = new String[] {
			"Channel",
			"Source Channels",
			"OrEnabled",
			"Enabled",
			"Event Edge",
			"Trigger",
			"Auto-Disable"
		};

		/**
		 * Boolean columns make JTable show check boxes, and the enum classes match the combo box
		 * editors set in the constructor.
		 */
		private final Class[] columnClasses = new Class[] {
			String.class,
			String.class,
			Boolean.class,
			Boolean.class,
			ComparatorConstants.VTEXComparatorEventGenerationEnum.class,
			ComparatorConstants.VTEXComparatorChannelTriggerOutputEnum.class,
			ComparatorConstants.VTEXComparatorAutoDisableEnum.class
		};
		
		@Override
		public String getColumnName(int col) {return columnNames[col]; }
		
		@Override
		public Class getColumnClass(int col) { return columnClasses[col]; }

		/**
		 * Column 0 is the generated channel label, so it is never editable.
		 */
		@Override
		public boolean isCellEditable(int row, int col) { return col > 0; }
		
		@Override
		public Object getValueAt(int row, int col) {
			switch(col) {
			case 0:
				// Rows are 0-based and channel labels 1-based, so row 0 shows "VCH1".
				return String.format("VCH%d", row+1);
			case 1:
				// Joins the source list with commas and no leading comma, so sources VCH1 and VCH2
				// give "VCH1,VCH2".
				String s = "";
				for (Object o : getChannels().channels.get(row).sourceChannels)
					s += (s == "" ? "" : ",") + o.toString();
				return s;
			case 2:
				return getChannels().channels.get(row).orEnabled;
			case 3:
				return getChannels().channels.get(row).enabled;
			case 4:
				return getChannels().channels.get(row).eventGen;
			case 5:
				return getChannels().channels.get(row).trigger;
			case 6:
				return getChannels().channels.get(row).autoDisable;
			default: 
				return null;
			}
		}
	
		/**
		 * The cache is not written here; the worker sends the value to the device and then reloads
		 * the whole channel, so the table shows what the device reports rather than what was
		 * typed.
		 */
		@Override
		public void setValueAt(final Object val, final int row, final int col) {

			new SwingWorker<Void,Void>(){
				@Override
				protected Void doInBackground() throws Exception {
					// Device calls use 1-based channel numbers, hence row+1 in every call below.
					Client client = sfpCalls.getConnectedClient();
					int slot = sfpCalls.getSlot();
					
					switch(col) {
					case 1:
						ComparatorCore.setVirtualSourceChannels(client, slot, row+1, (String)val);
						break;
					case 2:
						ComparatorCore.setVirtualOrEnabled(client, slot, row+1, (Boolean)val);
						break;
					case 3:
						ComparatorCore.setVirtualEnabled(client, slot, row+1, (Boolean)val);
						break;
					case 4:
						ComparatorCore.setVirtualEventGeneration(client, slot, row+1, (ComparatorConstants.VTEXComparatorEventGenerationEnum)val);
						break;
					case 5:
						ComparatorCore.setVirtualTriggerOutput(client, slot, row+1, (ComparatorConstants.VTEXComparatorChannelTriggerOutputEnum)val);
						break;
					case 6:
						ComparatorCore.setVirtualAutoDisable(client, slot, row+1, (ComparatorConstants.VTEXComparatorAutoDisableEnum)val);
						break;
					default: 
						break;
					}
					// Re-reading after the write refreshes every field of this row, not only the
					// edited one.
					getChannels().channels.get(row).get(client, slot, row+1);
					return null;
				}
				@Override
				protected void done() {
					// get() rethrows any failure from doInBackground as an ExecutionException; the
					// row is then left unrepainted and the status line reads, for example, "Error
					// setting Enabled for VCH3: ...".
					try {
						get();
						fireTableRowsUpdated(row,row);
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
						sfpCalls.statusWarning(String.format("Error setting %s for VCH%d: %s", columnNames[col], row+1, PlatformCore.getMessage(e)));
					}
				}
			}.execute();
		}
		
		@Override
		public int getColumnCount() { return columnNames.length; }
		
		@Override
		public int getRowCount() { return getChannels().channels.size(); }
	}
	
	/**
	 * Replaced as a whole by update(int) on the event thread and read by the model for every cell
	 * and row count.
	 */
	private ComparatorCore.VirtualChannels channels = null;
	
	/**
	 * Lazy creation means the model never sees a null channel set before the first update(int)
	 * completes.
	 */
	private ComparatorCore.VirtualChannels getChannels() {
		if(channels == null) {
			channels = new ComparatorCore.VirtualChannels();
		}
		return channels;
	}

	
	public VirtualTable(Sfp sfpCalls, Component parent) {
		this.sfpCalls = sfpCalls;
		this.parent = parent;
		this.setModel(getModel());
		this.setEnabled(true);
		setToolTips(columnTips);

		// Only the source column needs a multi-select editor; the enum columns get drop-down lists
		// below.
		this.getColumn("Source Channels").setCellEditor(new ListEditor());
		
		// Each enum combo box lists that enum's values in declaration order, minus anything in
		// exclude.
		JComboBox cb = new JComboBox();
		for (ComparatorConstants.VTEXComparatorChannelTriggerOutputEnum v : ComparatorConstants.VTEXComparatorChannelTriggerOutputEnum.values())
			if (!Arrays.contains(exclude, v))
				cb.addItem(v);
		this.getColumn("Trigger").setCellEditor(new DefaultCellEditor(cb));

		cb = new JComboBox();
		for (ComparatorConstants.VTEXComparatorEventGenerationEnum v : ComparatorConstants.VTEXComparatorEventGenerationEnum.values())
			if (!Arrays.contains(exclude, v))
				cb.addItem(v);
		this.getColumn("Event Edge").setCellEditor(new DefaultCellEditor(cb));

		cb = new JComboBox();
		for (ComparatorConstants.VTEXComparatorAutoDisableEnum v : ComparatorConstants.VTEXComparatorAutoDisableEnum.values())
			if (!Arrays.contains(exclude, v))
				cb.addItem(v);
		this.getColumn("Auto-Disable").setCellEditor(new DefaultCellEditor(cb));

		this.getColumn("Channel").setPreferredWidth(50);
		this.getColumn("Source Channels").setPreferredWidth(100);
		this.getColumn("OrEnabled").setPreferredWidth(60);
		this.getColumn("Enabled").setPreferredWidth(50);
		this.getColumn("Event Edge").setPreferredWidth(70);
		this.getColumn("Trigger").setPreferredWidth(75);
		this.getColumn("Auto-Disable").setPreferredWidth(75);
		
		setName("StepTable");
		getTableHeader().setName("StepTableHeader");
	}

	@Override
	public VirtualModel getModel() {
		
		if (model == null)
			model = new VirtualModel();
		
		return model;
	}

	/**
	 * Names offered by ListEditor; this class only creates the list empty, and callers fill it
	 * through the returned reference.
	 */
	private List<String> sourceChannels = null;
	
	public List<String> getSourceChannels() {
		if (sourceChannels == null)
			sourceChannels = new ArrayList<String>(); 
		return sourceChannels;
	}

    public class ListEditor extends AbstractCellEditor implements TableCellEditor {
		private static final long serialVersionUID = -1L;

		/**
		 * One MultiComboBox is reused for every edit in this column and refilled on each call to
		 * getTableCellEditorComponent.
		 */
		MultiComboBox box = new MultiComboBox(parent);
    	
    	public ListEditor() {

    		// Leaving the box commits the edit, so clicking elsewhere keeps the current selection
    		// instead of losing it.
    		box.addFocusListener(new FocusListener() {
				@Override
				public void focusGained(FocusEvent arg0) {}
				@Override
				public void focusLost(FocusEvent arg0) {
					stopCellEditing();
				}
    		});
    		
    		// Hiding the box on both stop and cancel also closes its popup, since
    		// MultiComboBox.setVisible(false) hides it.
    		addCellEditorListener(new CellEditorListener() {
				@Override
				public void editingCanceled(ChangeEvent arg0) {
		    		box.setVisible(false);
				}
				@Override
				public void editingStopped(ChangeEvent arg0) {
		    		box.setVisible(false);
				}
    		});
    		
    	}
    	
		@Override
		public Component getTableCellEditorComponent(JTable table, Object val, boolean selected, int row, int col) {
    		
			// With four virtual channels, editing row 1 (VCH2) removes VCH2, VCH3 and VCH4,
			// leaving VCH1 and any non-virtual names.
			int ch = row+1;
			
			// a virtual channel may only use lower-numbered virtual channels as sources
			List<String> exclude = new ArrayList<String>();
			for(int c = ch; c <= getChannels().channels.size(); c++)
				exclude.add(String.format("VCH%d", c));
			
			// Copied so that removeAll does not shrink the shared list returned by
			// getSourceChannels().
			List<String> sources = new ArrayList<String>(getSourceChannels());
			sources.removeAll(exclude);
			
			// setData must come before setSelectedCSV, because the selection is found by matching
			// against the current data array.
			box.setData(sources.toArray());
    		box.setSelectedCSV((String)val);
    		box.setVisible(true);
    		return box;
    		
		}

		@Override
		public Object getCellEditorValue() {
    		// The text field holds the comma-joined selection, rebuilt by valueChanged, and this
    		// string reaches setValueAt as column 1's value.
    		return box.getSelectedCSV();
		}
		
    }

    /**
     * The new set is built off the event thread and swapped in only on success, so a failed read
     * keeps the old rows; the table is refreshed either way.
     */
    @Override
    public void update(final int numChannels) {
    	new SwingWorker<Void,Void>() {
			// Created when the worker is constructed, on the calling thread, and filled in
			// doInBackground.
			ComparatorCore.VirtualChannels newChannels = new ComparatorCore.VirtualChannels();

			@Override
			protected Void doInBackground() throws Exception {
				Client client = sfpCalls.getConnectedClient();
				int slot = sfpCalls.getSlot();
				newChannels.get(client, slot, numChannels);
				return null;
			}
			
			@Override
			protected void done() {
				try {
					get();
					channels = newChannels;
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
					sfpCalls.statusWarning("Error while getting virtual channels: " + PlatformCore.getMessage(e));
				}
				getModel().fireTableDataChanged();
			}
    	}.execute();
    }
    
	/**
	 * Unlike update(int), this keeps the current channel count and reloads each existing entry in
	 * place, again 1-based.
	 */
	public void update() {
    	new SwingWorker<Void,Void>() {
			@Override
			protected Void doInBackground() throws Exception {
				Client client = sfpCalls.getConnectedClient();
				int slot = sfpCalls.getSlot();
				for (int i = 0; i < getChannels().channels.size(); i++)
					getChannels().channels.get(i).get(client, slot, i+1);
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
					sfpCalls.statusWarning("Error while getting virtual channels: " + PlatformCore.getMessage(e));
				}
				getModel().fireTableDataChanged();
			}
    	}.execute();
    }
    
	/**
	 * Shows the selection as comma-separated text; a click on the text toggles a popup list below
	 * it, and losing focus from the list closes the popup.
	 */
	public static class MultiComboBox extends JPanel implements ListSelectionListener, MouseListener, FocusListener {
		private static final long serialVersionUID = -1L;

		JTextField text = null;
		JList list = null;
		JScrollPane scroll = null;
		PopupFactory factory = null;
		Popup popup = null;
		Object[] data = null;
		Component owner;

		// clicking an item toggles its selection instead of replacing the current selection
		class ToggleSelectionModel extends DefaultListSelectionModel {

			private static final long serialVersionUID = -1L;
			/**
			 * True from the first selection call of a mouse gesture until adjusting ends, so only
			 * that first call decides between toggling and adding.
			 */
			boolean gestureStarted = false;

			@Override
			public void setSelectionInterval(int index0, int index1) {
				// Clicking already selected item 2 removes it; dragging from unselected 1 to 3
				// adds 1 and then, with the flag set, adds each later interval.
				if (isSelectedIndex(index0) && !gestureStarted)
					super.removeSelectionInterval(index0, index1);
				else
					super.addSelectionInterval(index0, index1);
				gestureStarted = true;
			}

			@Override
			public void setValueIsAdjusting(boolean isAdjusting) {
				// The end of a gesture clears the flag so that the next click toggles again.
				if (!isAdjusting)
					gestureStarted = false;
			}
		}

		public MultiComboBox(Component owner) {
			this.owner = owner;
			text = new JTextField("");
			text.setEditable(false);
			text.addMouseListener(this);
			list = new JList();
			list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			list.addListSelectionListener(this);
			list.setSelectionModel(new ToggleSelectionModel());
			list.addFocusListener(this);
			scroll = new JScrollPane(list);
			
			factory = PopupFactory.getSharedInstance();
			 
			// Only the text field lives in the panel; the list is shown through the popup via
			// scroll.
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			add(text);
			
		}
		
		public void setData(Object[] data) {
			this.data = data;
			list.setListData(this.data);
		}

		public void setSelectedIndices(int[] indices) {
			list.setSelectedIndices(indices);
		}
		
		public void setVisibleRowCount(int rows) {
			list.setVisibleRowCount(rows);
		}
		
		@Override
		public void valueChanged(ListSelectionEvent e) {
			String s = "";
			// Values come in list order, not click order, so the text is always sorted by data
			// position.
			for (Object o : list.getSelectedValues())
				s += (s == "" ? "" : ",") + o.toString();
			text.setText(s);
		}
		
		public String getSelectedCSV() {
			return text.getText();
		}

		public Object[] getSelectedValues() {
			return list.getSelectedValues();
		}

		public void setSelectedCSV(String csv) {
			
			if (csv == null || csv.equals("")) {
				list.clearSelection();
				return;
			}
			
			// With data [VCH1, VCH2, X], "X,VCH1" gives indices [2, 0]; matching uses equals, so
			// data entries must be Strings for a name to match.
			String[] items = csv.split(",");
			int[] indices = new int[items.length];
			java.util.Arrays.fill(indices, -1); // an item not in the list selects nothing
			for (int i = 0; i < items.length; i++)
				for (int d = 0; d < data.length; d++)
						if (items[i].equals(data[d])) {
							indices[i] = d;
							break;
						}
			list.setSelectedIndices(indices);
		}

		/**
		 * Registered on the list, so focus arriving in the popup list opens the popup if it is
		 * closed.
		 */
		@Override
		public void focusGained(FocusEvent arg0) {
			if (popup == null)
				showPopup();
		}

		@Override
		public void focusLost(FocusEvent arg0) {
			if (popup != null)
				hidePopup();
		}

		/**
		 * Registered on the text field, so each click on the text alternately opens and closes the
		 * popup.
		 */
		@Override
		public void mouseClicked(MouseEvent e) {
			if (popup == null)
				showPopup();
			else
				hidePopup();
		}
		
		private void showPopup() {
			// The popup matches the text field's width and the list's preferred viewport height,
			// and sits just below this panel on screen, which requires the panel to be showing.
			scroll.setPreferredSize(new Dimension(text.getSize().width, list.getPreferredScrollableViewportSize().height));
			popup = factory.getPopup(owner, scroll, getLocationOnScreen().x, getLocationOnScreen().y + getHeight());
			popup.show();
		}
		
		private void hidePopup() {
			// Callers check popup for null first, since hiding twice would dereference null here.
			popup.hide();
			popup = null;
		}
		
		@Override
		public void setVisible(boolean b) {
			super.setVisible(b);
			// Hiding the panel also closes an open popup, which would otherwise stay on screen
			// without its owner.
			if (popup != null && !b)
				hidePopup();
		}

		/**
		 * MouseListener requires these; only clicks are handled.
		 */
		@Override
		public void mouseEntered(MouseEvent e) {
		}

		@Override
		public void mouseExited(MouseEvent e) {
		}

		@Override
		public void mousePressed(MouseEvent e) {
		}

		@Override
		public void mouseReleased(MouseEvent e) {
		}

	}
}
