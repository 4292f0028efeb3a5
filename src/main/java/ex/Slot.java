package ex;

/**
 * A slot of the chassis and the module found in it.
 */
public class Slot {

	/** The kinds of module a soft front panel recognizes. */
	public enum Type {
		Unknown, Comparator, DMM
	}

	private final int index;
	private final Type type;
	private final String model;

	public Slot(int index, Type type, String model) {
		this.index = index;
		this.type = type;
		this.model = model;
	}

	public int getIndex() {
		return index;
	}

	@Override
	public boolean equals(Object o) {
		return (o instanceof Slot) && ((Slot) o).index == index;
	}

	@Override
	public int hashCode() {
		return index;
	}

	@Override
	public String toString() {
		return String.format("Slot %d: %s", index, (model != null) ? model : type);
	}
}
