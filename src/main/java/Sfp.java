import ex.comparator.ComparatorSfp;

/**
 * This is the entry point for any SFP.
 */
public class Sfp extends ComparatorSfp {
}
