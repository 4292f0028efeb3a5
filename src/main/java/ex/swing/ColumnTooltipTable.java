package ex.swing;

import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;

/**
 * A table that shows a tooltip for each column header.
 */
public class ColumnTooltipTable extends JTable {
	private static final long serialVersionUID = -1L;

	private String[] toolTips = new String[0];

	public ColumnTooltipTable() {
		super();
	}

	/** Sets one tooltip per column, in model order. */
	public void setToolTips(String[] toolTips) {
		this.toolTips = toolTips;
	}

	@Override
	protected JTableHeader createDefaultTableHeader() {
		return new JTableHeader(columnModel) {
			private static final long serialVersionUID = -1L;

			@Override
			public String getToolTipText(MouseEvent e) {
				int col = columnAtPoint(e.getPoint());
				int index = (col < 0) ? -1 : getColumnModel().getColumn(col).getModelIndex();
				return (index >= 0 && index < toolTips.length) ? toolTips[index] : null;
			}
		};
	}
}
