/*
 * Defines fixed limits and eight option sets, each pairing an integer code with a display label.
 * Every enum implements Client.IntValue, so callers get the code from intValue() and the label
 * from toString(). Each enum repeats the same varargs constructor: the last Integer argument
 * becomes the code, and the last String argument becomes the label. The same codes appear in
 * several enums; 1000, for example, is used by six of them. A bare int therefore says nothing
 * about which enum it came from, and decoding one needs the expected enum type.
 */
package ex.spec;

import ex.Client;

public class ComparatorConstants {

    /**
     * The private constructor blocks instances, so the class serves only as a namespace for the
     * constants and nested enums.
     */
    private ComparatorConstants() { }

    /**
     * These are static final primitives with constant initialisers, so the compiler inlines them
     * into any class that reads them. Changing a value means recompiling those callers as well.
     */
    public static final int COMPARATOR_MAX_SAMPLES_PER_READ = 1000;
	public static final int COMPARATOR_MAX_TIMEOUT_SECS = 20;
	public static final int COMPARATOR_CHANNEL_BASE = 1;

    /**
     * Codes run from 1000 to 1003 in declaration order, so here code equals 1000 plus ordinal.
     * Note that VTEXComparatorEventGenerationInvert carries the label "Inverse" rather than its
     * own name.
     */
    public enum VTEXComparatorEventGenerationEnum implements Client.IntValue {
        VTEXComparatorEventGenerationNone(1000, "None"),
        VTEXComparatorEventGenerationNormal(1001, "Normal"),
        VTEXComparatorEventGenerationInvert(1002, "Inverse"),
        VTEXComparatorEventGenerationBoth(1003, "Both Edges");

        private final int intValue;
        private final String stringValue;

        /**
         * The arguments are scanned in order, and a later match overwrites an earlier one. For
         * (1001, "Normal") the result is code 1001 and label "Normal". An argument that is neither
         * an Integer nor a String is skipped. With no Integer the code stays Integer.MIN_VALUE,
         * and with no String the label stays "".
         */
        VTEXComparatorEventGenerationEnum(Object... objects) {
            // default values
            Integer intValue = Integer.MIN_VALUE;
            String stringValue = "";

            // Load from the array.
            for (Object object : objects) {
                // The int literals in the constant list are autoboxed to Integer, so they match
                // here. A long literal would box to Long and be ignored silently.
                if (object instanceof Integer) {
                    intValue = (Integer) object;
                } else if (object instanceof String) {
                    stringValue = (String) object;
                }
            }

            this.intValue = intValue;
            this.stringValue = stringValue;
        }

        /**
         * This implements Client.IntValue and is the numeric code callers read from the enum.
         */
        public int intValue() {
            return intValue;
        }

        /**
         * toString returns the display label, not the constant name. Use name() to get the
         * identifier, because valueOf(String) matches names such as
         * VTEXComparatorEventGenerationBoth and not labels such as "Both Edges".
         */
        public String toString() {
            return stringValue;
        }

    }

    /**
     * The code for None is 0, and BPL0 through BPL7 take 1000 to 1007. So the code cannot be
     * derived from the ordinal: BPL3 has ordinal 4 but code 1003.
     */
    public enum VTEXComparatorBackplaneTriggerEnum implements Client.IntValue {
        VTEXComparatorBackplaneTriggerNone(0, "None"),
        VTEXComparatorBackplaneTriggerBPL0(1000, "BPL0"),
        VTEXComparatorBackplaneTriggerBPL1(1001, "BPL1"),
        VTEXComparatorBackplaneTriggerBPL2(1002, "BPL2"),
        VTEXComparatorBackplaneTriggerBPL3(1003, "BPL3"),
        VTEXComparatorBackplaneTriggerBPL4(1004, "BPL4"),
        VTEXComparatorBackplaneTriggerBPL5(1005, "BPL5"),
        VTEXComparatorBackplaneTriggerBPL6(1006, "BPL6"),
        VTEXComparatorBackplaneTriggerBPL7(1007, "BPL7");

        private final int intValue;
        private final String stringValue;

        /**
         * The loading rules are the same as in the other enums: the last Integer and the last
         * String win, with defaults MIN_VALUE and "".
         */
        VTEXComparatorBackplaneTriggerEnum(Object... objects) {
            // default values
            Integer intValue = Integer.MIN_VALUE;
            String stringValue = "";

            // Load from the array.
            for (Object object : objects) {
                if (object instanceof Integer) {
                    intValue = (Integer) object;
                } else if (object instanceof String) {
                    stringValue = (String) object;
                }
            }

            this.intValue = intValue;
            this.stringValue = stringValue;
        }

        public int intValue() {
            return intValue;
        }

        public String toString() {
            return stringValue;
        }
    }

    /**
     * Codes run from 1000 to 1003 in order. The label for Both is "FP and BPL", not "Both", so
     * logic should compare constants or codes rather than display text.
     */
    public enum VTEXComparatorChannelTriggerOutputEnum implements Client.IntValue {
        VTEXComparatorChannelTriggerOutputNone(1000, "None"),
        VTEXComparatorChannelTriggerOutputBackplane(1001, "Backplane"),
        VTEXComparatorChannelTriggerOutputFrontPanel(1002, "Front Panel"),
        VTEXComparatorChannelTriggerOutputBoth(1003, "FP and BPL");

        private final int intValue;
        private final String stringValue;

        /**
         * The same varargs loading applies here; each constant passes one int and one String.
         */
        VTEXComparatorChannelTriggerOutputEnum(Object... objects) {
            // default values
            Integer intValue = Integer.MIN_VALUE;
            String stringValue = "";

            // Load from the array.
            for (Object object : objects) {
                if (object instanceof Integer) {
                    intValue = (Integer) object;
                } else if (object instanceof String) {
                    stringValue = (String) object;
                }
            }

            this.intValue = intValue;
            this.stringValue = stringValue;
        }

        public int intValue() {
            return intValue;
        }

        public String toString() {
            return stringValue;
        }
    }

    /**
     * Codes 1000 to 1002. The labels differ from the constant names: DisableOnly shows "Disable",
     * and DisableAndReEnable shows "Until Read".
     */
    public enum VTEXComparatorAutoDisableEnum implements Client.IntValue {
        VTEXComparatorAutoDisableNone(1000, "None"),
        VTEXComparatorAutoDisableDisableOnly(1001, "Disable"),
        VTEXComparatorAutoDisableDisableAndReEnable(1002, "Until Read");

        private final int intValue;
        private final String stringValue;

        /**
         * Varargs loading identical to the other enums.
         */
        VTEXComparatorAutoDisableEnum(Object... objects) {
            // default values
            Integer intValue = Integer.MIN_VALUE;
            String stringValue = "";

            // Load from the array.
            for (Object object : objects) {
                if (object instanceof Integer) {
                    intValue = (Integer) object;
                } else if (object instanceof String) {
                    stringValue = (String) object;
                }
            }

            this.intValue = intValue;
            this.stringValue = stringValue;
        }

        public int intValue() {
            return intValue;
        }

        public String toString() {
            return stringValue;
        }
    }

    /**
     * Just two options, with codes 1000 and 1001.
     */
    public enum VTEXComparatorEventLogOverflowEnum implements Client.IntValue {
        VTEXComparatorEventLogOverflowStop(1000, "Stop"),
        VTEXComparatorEventLogOverflowOverwrite(1001, "Overwrite");

        private final int intValue;
        private final String stringValue;

        /**
         * Varargs loading identical to the other enums.
         */
        VTEXComparatorEventLogOverflowEnum(Object... objects) {
            // default values
            Integer intValue = Integer.MIN_VALUE;
            String stringValue = "";

            // Load from the array.
            for (Object object : objects) {
                if (object instanceof Integer) {
                    intValue = (Integer) object;
                } else if (object instanceof String) {
                    stringValue = (String) object;
                }
            }

            this.intValue = intValue;
            this.stringValue = stringValue;
        }

        public int intValue() {
            return intValue;
        }

        public String toString() {
            return stringValue;
        }
    }

    /**
     * Codes 1000 to 1005 in declaration order, so code equals 1000 plus ordinal. Labels are
     * space-separated words such as "Due Date".
     */
    public enum VTEXComparatorCalibrationConstantEnum implements Client.IntValue {
        VTEXComparatorCalibrationConstantDate(1000, "Date"),
        VTEXComparatorCalibrationConstantDueDate(1001, "Due Date"),
        VTEXComparatorCalibrationConstantInputGain(1002, "Input Gain"),
        VTEXComparatorCalibrationConstantInputOffset(1003, "Input Offset"),
        VTEXComparatorCalibrationConstantDacGain(1004, "DAC Gain"),
        VTEXComparatorCalibrationConstantDacOffset(1005, "DAC Offset");

        private final int intValue;
        private final String stringValue;

        /**
         * Varargs loading identical to the other enums.
         */
        VTEXComparatorCalibrationConstantEnum(Object... objects) {
            // default values
            Integer intValue = Integer.MIN_VALUE;
            String stringValue = "";

            // Load from the array.
            for (Object object : objects) {
                if (object instanceof Integer) {
                    intValue = (Integer) object;
                } else if (object instanceof String) {
                    stringValue = (String) object;
                }
            }

            this.intValue = intValue;
            this.stringValue = stringValue;
        }

        public int intValue() {
            return intValue;
        }

        public String toString() {
            return stringValue;
        }
    }

    /**
     * Unlike the other enums, the codes start below 1000: Nominal is -1, Factory is 0, and User1
     * through User8 carry 1 to 8. So code equals ordinal minus 1; for example, User3 has ordinal 4
     * and code 3. The User labels are just the digits, "1" through "8".
     */
    public enum VTEXComparatorCalibrationSlotEnum implements Client.IntValue {
        VTEXComparatorCalibrationSlotNominal(-1, "Nominal"),
        VTEXComparatorCalibrationSlotFactory(0, "Factory"),
        VTEXComparatorCalibrationSlotUser1(1, "1"),
        VTEXComparatorCalibrationSlotUser2(2, "2"),
        VTEXComparatorCalibrationSlotUser3(3, "3"),
        VTEXComparatorCalibrationSlotUser4(4, "4"),
        VTEXComparatorCalibrationSlotUser5(5, "5"),
        VTEXComparatorCalibrationSlotUser6(6, "6"),
        VTEXComparatorCalibrationSlotUser7(7, "7"),
        VTEXComparatorCalibrationSlotUser8(8, "8");

        private final int intValue;
        private final String stringValue;

        /**
         * Varargs loading identical to the other enums. Passing -1 for Nominal is an ordinary
         * Integer and does not trigger the MIN_VALUE default.
         */
        VTEXComparatorCalibrationSlotEnum(Object... objects) {
            // default values
            Integer intValue = Integer.MIN_VALUE;
            String stringValue = "";

            // Load from the array.
            for (Object object : objects) {
                if (object instanceof Integer) {
                    intValue = (Integer) object;
                } else if (object instanceof String) {
                    stringValue = (String) object;
                }
            }

            this.intValue = intValue;
            this.stringValue = stringValue;
        }

        public int intValue() {
            return intValue;
        }

        public String toString() {
            return stringValue;
        }
    }

    /**
     * Codes 1000 (ActiveLow) and 1001 (ActiveHigh). These labels match the constant suffixes, with
     * no spaces.
     */
    public enum VTEXComparatorTriggerOutputLevelEnum implements Client.IntValue {
        VTEXComparatorTriggerOutputLevelActiveLow(1000, "ActiveLow"),
        VTEXComparatorTriggerOutputLevelActiveHigh(1001, "ActiveHigh");

        private final int intValue;
        private final String stringValue;

        /**
         * Varargs loading identical to the other enums.
         */
        VTEXComparatorTriggerOutputLevelEnum(Object... objects) {
            // default values
            Integer intValue = Integer.MIN_VALUE;
            String stringValue = "";

            // Load from the array.
            for (Object object : objects) {
                if (object instanceof Integer) {
                    intValue = (Integer) object;
                } else if (object instanceof String) {
                    stringValue = (String) object;
                }
            }

            this.intValue = intValue;
            this.stringValue = stringValue;
        }

        /**
         * This implements Client.IntValue and returns the code set in the constructor.
         */
        public int intValue() {
            return intValue;
        }

        /**
         * This returns the display label, so printing or concatenating a constant shows
         * "ActiveLow" or "ActiveHigh".
         */
        public String toString() {
            return stringValue;
        }
    }
    
    
}
