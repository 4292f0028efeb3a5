package ex.util;

/**
 * Array helpers.
 */
public class Arrays {

	private Arrays() {
	}

	/** @return whether the array holds an element equal to o */
	public static boolean contains(Object[] array, Object o) {
		for (Object e : array) {
			if (e == null ? o == null : e.equals(o))
				return true;
		}
		return false;
	}
}
