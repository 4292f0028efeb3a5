package ex.swing;

/**
 * The titled border of the soft front panels.
 */
public class TitledBorder extends javax.swing.border.TitledBorder {
	private static final long serialVersionUID = -1L;

	public TitledBorder(String title) {
		super(javax.swing.BorderFactory.createEtchedBorder(), title);
	}
}
