/*
 * Paints a round LED in the colour of its State. The component starts disabled, which draws that
 * colour darkened three times. setState and setEnabled both repaint so that a change shows at
 * once.
 */
package ex.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;

/**
 * A picture of an indicator, drawn in the state it shows.
 */
public class SFPImage extends JComponent {
	private static final long serialVersionUID = -1L;

	/** The pictures available. */
	public enum ImageType {
		MulticolorLED
	}

	/** The colours an LED shows when lit. */
	public enum State {
		Green(new Color(0, 200, 0)), Red(new Color(230, 0, 0));

		private final Color color;

		State(Color color) {
			this.color = color;
		}
	}

	private static final int SIZE = 14;
	private State state = State.Green;

	public SFPImage(ImageType type) {
		setPreferredSize(new Dimension(SIZE, SIZE));
		setEnabled(false);
	}

	public State getState() {
		return state;
	}

	public void setState(State state) {
		if (this.state != state) {
			this.state = state;
			repaint();
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		// Painting on a copy keeps the antialiasing hint from reaching other painters that share
		// g; the copy is disposed at the end.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// Leaves a one-pixel margin: a 14 by 14 component gives d = 12, so the circle is drawn
		// from (1,1) to (13,13).
		int d = Math.min(getWidth(), getHeight()) - 2;
		// A disabled LED is dark.
		g2.setColor(isEnabled() ? state.color : state.color.darker().darker().darker());
		g2.fillOval(1, 1, d, d);
		g2.setColor(Color.DARK_GRAY);
		g2.drawOval(1, 1, d, d);
		g2.dispose();
	}
}
