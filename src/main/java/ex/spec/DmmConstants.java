/*
 * Holds fixed integer codes, most with a display label, for measurement settings and states such
 * as function, range, triggering, temperature sensing, calibration and data format. The codes are
 * grouped as nested enums inside a holder class that cannot be instantiated. Every enum implements
 * Client.IntValue, so a constant can be passed wherever that interface is accepted and yields its
 * code through intValue(). Three enums also implement Client.DoubleValue and return the same
 * number as a double. Labelled constants are built by a varargs constructor that sorts its
 * arguments by runtime type, and their toString() returns the label. Codes are neither ordinals
 * nor unique across enums, so the enum type matters as much as the number.
 */
package ex.spec;

import ex.Client;

/**
 * Declares only nested enums and no static fields or methods, so every use names a nested type,
 * for example DmmConstants.VTEXDmmFunctionEnum.VTEXDmmFunctionDCVolts.
 */
public class DmmConstants {

    /**
     * Private and empty, so no instance can be made from outside. Nested enums are implicitly
     * static and never need an instance of the holder.
     */
    private DmmConstants() {}

    /**
     * Two codes, 0 and 1, whose labels are short unit names. intValue() returns the declared code,
     * not the ordinal, even though the two happen to match here.
     */
    public enum VTEXDmmApertureTimeUnitsEnum  implements Client.IntValue {
        VTEXDmmApertureSeconds(0, "Seconds"),
        VTEXDmmAperturePowerLineCycles(1, "PLCs"),
        /**
         * The lone semicolon ends the constant list. Java requires it because fields and a
         * constructor follow, and the trailing comma before it is allowed.
         */
        ;
        
        /**
         * Assigned once in the constructor and final, so a constant's code and label are fixed
         * from class initialisation on.
         */
        private final int intValue;
        private final String stringValue;
        
        /**
         * Scans the arguments in order, keeps the last Integer and the last String, and ignores
         * every other type. For VTEXDmmApertureSeconds(0, "Seconds") the loop sets valueInt to 0
         * and then valueString to "Seconds". A constant declared without an Integer gets
         * Integer.MIN_VALUE as its code, and one without a String gets an empty label. A long
         * literal such as 0L boxes to Long and therefore also leaves the code at
         * Integer.MIN_VALUE.
         */
        private VTEXDmmApertureTimeUnitsEnum(Object... values) {
            // Starts from a non-null boxed value so that the unboxing into the int field below
            // cannot throw.
            Integer valueInt = Integer.MIN_VALUE;
            String valueString = "";
            for (Object value : values) {
                // Integer and String never match the same object, so argument order in a
                // declaration does not matter: ("Seconds", 0) would give the same code and label
                // as (0, "Seconds").
                if (value instanceof Integer)
                    valueInt = (Integer)value;
                else if (value instanceof String)
                    valueString = (String)value;
            }
            // valueInt is never null here: it starts as Integer.MIN_VALUE and is replaced only by
            // a value that passed instanceof, which is false for null.
            intValue = valueInt;
            stringValue = valueString;
        }
        
        /**
         * Returns the declared code, which is separate from ordinal(). Reordering the constants
         * changes ordinal() but not this value.
         */
        @Override public int intValue() { return intValue; }
        /**
         * Overrides Enum.toString to return the label, so concatenation and logging show "PLCs"
         * rather than the identifier. name() still returns the identifier, and Enum.valueOf
         * accepts only that identifier, not this label.
         */
        @Override public String toString() { return stringValue; }
        
    }
    
    /**
     * Codes 0, 1 and 2 for Off, On and Once, declared in code order.
     */
    public enum VTEXDmmAutoZeroEnum  implements Client.IntValue {
        VTEXDmmAutoZeroOff(0, "Off"),
        VTEXDmmAutoZeroOn(1, "On"),
        VTEXDmmAutoZeroOnce(2, "Once"),
        ;
        
        private final int intValue;
        private final String stringValue;
        
        /**
         * Works the same way as the aperture constructor: the last Integer becomes the code, the
         * last String the label, with Integer.MIN_VALUE and "" when either is absent.
         */
        private VTEXDmmAutoZeroEnum(Object... values) {
            Integer valueInt = Integer.MIN_VALUE;
            String valueString = "";
            for (Object value : values) {
                if (value instanceof Integer)
                    valueInt = (Integer)value;
                else if (value instanceof String)
                    valueString = (String)value;
            }
            intValue = valueInt;
            stringValue = valueString;
        }
        
        @Override public int intValue() { return intValue; }
        @Override public String toString() { return stringValue; }
        
    }
    
    /**
     * Codes start at 1000, so 0 and 1 are not valid codes of this enum.
     */
    public enum VTEXDmmInputSelectEnum  implements Client.IntValue {
        VTEXDmmInputSelectInternal(1000, "Internal"),
        VTEXDmmInputSelectFrontPanel(1001, "Front Panel"),
        ;
        
        private final int intValue;
        private final String stringValue;
        
        private VTEXDmmInputSelectEnum(Object... values) {
            Integer valueInt = Integer.MIN_VALUE;
            String valueString = "";
            for (Object value : values) {
                if (value instanceof Integer)
                    valueInt = (Integer)value;
                else if (value instanceof String)
                    valueString = (String)value;
            }
            intValue = valueInt;
            stringValue = valueString;
        }
        
        @Override public int intValue() { return intValue; }
        @Override public String toString() { return stringValue; }
        
    }
    
    /**
     * Uses two code ranges: 1 to 3 for Immediate, External and Software, and 1000 to 1007 for the
     * eight BPL constants. Each code is distinct within the enum. For BPL0 through BPL7 the labels
     * equal the suffix of the constant name.
     */
    public enum VTEXDmmTriggerSourceEnum  implements Client.IntValue {
        VTEXDmmTriggerSourceImmediate(1, "Immediate"),
        VTEXDmmTriggerSourceExternal(2, "External"),
        VTEXDmmTriggerSourceSwTrigFunc(3, "Software"),
        VTEXDmmTriggerSourceBPL0(1000, "BPL0"),
        VTEXDmmTriggerSourceBPL1(1001, "BPL1"),
        VTEXDmmTriggerSourceBPL2(1002, "BPL2"),
        VTEXDmmTriggerSourceBPL3(1003, "BPL3"),
        VTEXDmmTriggerSourceBPL4(1004, "BPL4"),
        VTEXDmmTriggerSourceBPL5(1005, "BPL5"),
        VTEXDmmTriggerSourceBPL6(1006, "BPL6"),
        VTEXDmmTriggerSourceBPL7(1007, "BPL7"),
        ;
        
        private final int intValue;
        private final String stringValue;
        
        /**
         * Same varargs scheme: VTEXDmmTriggerSourceBPL7(1007, "BPL7") stores code 1007 and label
         * "BPL7".
         */
        private VTEXDmmTriggerSourceEnum(Object... values) {
            Integer valueInt = Integer.MIN_VALUE;
            String valueString = "";
            for (Object value : values) {
                if (value instanceof Integer)
                    valueInt = (Integer)value;
                else if (value instanceof String)
                    valueString = (String)value;
            }
            intValue = valueInt;
            stringValue = valueString;
        }
        
        @Override public int intValue() { return intValue; }
        @Override public String toString() { return stringValue; }
        
    }
    
    /**
     * 0 is labelled "Rising" and 1 "Falling", although the constant names use Positive and
     * Negative.
     */
    public enum VTEXDmmTriggerSlopeEnum  implements Client.IntValue {
        VTEXDmmTriggerSlopePositive(0, "Rising"),
        VTEXDmmTriggerSlopeNegative(1, "Falling"),
        ;
        
        private final int intValue;
        private final String stringValue;
        
        private VTEXDmmTriggerSlopeEnum(Object... values) {
            Integer valueInt = Integer.MIN_VALUE;
            String valueString = "";
            for (Object value : values) {
                if (value instanceof Integer)
                    valueInt = (Integer)value;
                else if (value instanceof String)
                    valueString = (String)value;
            }
            intValue = valueInt;
            stringValue = valueString;
        }
        
        @Override public int intValue() { return intValue; }
        @Override public String toString() { return stringValue; }
        
    }
    
    /**
     * Uses the same code numbers as VTEXDmmTriggerSourceEnum but carries no labels. toString()
     * therefore falls back to Enum's default and returns the constant name, such as
     * "VTEXDmmArmSourceBPL3". An int alone does not tell which of the two sets it came from.
     */
    public enum VTEXDmmArmSourceEnum  implements Client.IntValue {
        VTEXDmmArmSourceImmediate(1),
        VTEXDmmArmSourceExternal(2),
        VTEXDmmArmSourceSwTrigFunc(3),
        VTEXDmmArmSourceBPL0(1000),
        VTEXDmmArmSourceBPL1(1001),
        VTEXDmmArmSourceBPL2(1002),
        VTEXDmmArmSourceBPL3(1003),
        VTEXDmmArmSourceBPL4(1004),
        VTEXDmmArmSourceBPL5(1005),
        VTEXDmmArmSourceBPL6(1006),
        VTEXDmmArmSourceBPL7(1007),
        ;
        
        private final int intValue;
        
        /**
         * Takes the code as a plain int, so a constant declared without one fails to compile
         * rather than getting the Integer.MIN_VALUE default of the varargs form.
         */
        private VTEXDmmArmSourceEnum(int intValue) { this.intValue = intValue; }
        
        @Override public int intValue() { return intValue; }
        
    }
    
    /**
     * Same codes and labels as VTEXDmmTriggerSlopeEnum, kept as a separate type so the two cannot
     * be swapped where a specific enum type is required.
     */
    public enum VTEXDmmArmTriggerSlopeEnum  implements Client.IntValue {
        VTEXDmmArmTriggerSlopePositive(0, "Rising"),
        VTEXDmmArmTriggerSlopeNegative(1, "Falling"),
        ;
        
        private final int intValue;
        private final String stringValue;
        
        private VTEXDmmArmTriggerSlopeEnum(Object... values) {
            Integer valueInt = Integer.MIN_VALUE;
            String valueString = "";
            for (Object value : values) {
                if (value instanceof Integer)
                    valueInt = (Integer)value;
                else if (value instanceof String)
                    valueString = (String)value;
            }
            intValue = valueInt;
            stringValue = valueString;
        }
        
        @Override public int intValue() { return intValue; }
        @Override public String toString() { return stringValue; }
        
    }
    
    /**
     * Matches the trigger source codes and adds Interval with code 10, which neither the trigger
     * source nor the arm source enum declares.
     */
    public enum VTEXDmmSampleTriggerEnum  implements Client.IntValue {
        VTEXDmmSampleTriggerImmediate(1, "Immediate"),
        VTEXDmmSampleTriggerExternal(2, "External"),
        VTEXDmmSampleTriggerSwTrigFunc(3, "Software"),
        VTEXDmmSampleTriggerInterval(10, "Interval"),
        VTEXDmmSampleTriggerBPL0(1000, "BPL0"),
        VTEXDmmSampleTriggerBPL1(1001, "BPL1"),
        VTEXDmmSampleTriggerBPL2(1002, "BPL2"),
        VTEXDmmSampleTriggerBPL3(1003, "BPL3"),
        VTEXDmmSampleTriggerBPL4(1004, "BPL4"),
        VTEXDmmSampleTriggerBPL5(1005, "BPL5"),
        VTEXDmmSampleTriggerBPL6(1006, "BPL6"),
        VTEXDmmSampleTriggerBPL7(1007, "BPL7"),
        ;
        
        private final int intValue;
        private final String stringValue;
        
        private VTEXDmmSampleTriggerEnum(Object... values) {
            Integer valueInt = Integer.MIN_VALUE;
            String valueString = "";
            for (Object value : values) {
                if (value instanceof Integer)
                    valueInt = (Integer)value;
                else if (value instanceof String)
                    valueString = (String)value;
            }
            intValue = valueInt;
            stringValue = valueString;
        }
        
        @Override public int intValue() { return intValue; }
        @Override public String toString() { return stringValue; }
        
    }
    
    /**
     * Code 0 is "Rising" and 1 is "Falling", the same pair used by the two other slope enums.
     */
    public enum VTEXDmmSampleTriggerSlopeEnum  implements Client.IntValue {
        VTEXDmmSampleTriggerSlopePositive(0, "Rising"),
        VTEXDmmSampleTriggerSlopeNegative(1, "Falling"),
        ;
        
        private final int intValue;
        private final String stringValue;
        
        private VTEXDmmSampleTriggerSlopeEnum(Object... values) {
            Integer valueInt = Integer.MIN_VALUE;
            String valueString = "";
            for (Object value : values) {
                if (value instanceof Integer)
                    valueInt = (Integer)value;
                else if (value instanceof String)
                    valueString = (String)value;
            }
            intValue = valueInt;
            stringValue = valueString;
        }
        
        @Override public int intValue() { return intValue; }
        @Override public String toString() { return stringValue; }
        
    }
    
    /**
     * Has no codes 1 or 3. "None" is the declared code -1, which is distinct from the
     * Integer.MIN_VALUE the constructor uses when no Integer is given.
     */
    public enum VTEXDmmMeasCompleteDestEnum  implements Client.IntValue {
        VTEXDmmMeasCompleteDestNone(-1, "None"),
        VTEXDmmMeasCompleteDestExternal(2, "External"),
        VTEXDmmMeasCompleteDestBPL0(1000, "BPL0"),
        VTEXDmmMeasCompleteDestBPL1(1001, "BPL1"),
        VTEXDmmMeasCompleteDestBPL2(1002, "BPL2"),
        VTEXDmmMeasCompleteDestBPL3(1003, "BPL3"),
        VTEXDmmMeasCompleteDestBPL4(1004, "BPL4"),
        VTEXDmmMeasCompleteDestBPL5(1005, "BPL5"),
        VTEXDmmMeasCompleteDestBPL6(1006, "BPL6"),
        VTEXDmmMeasCompleteDestBPL7(1007, "BPL7"),
        ;
        
        private final int intValue;
        private final String stringValue;
        
        /**
         * The -1 argument boxes to Integer, so VTEXDmmMeasCompleteDestNone stores -1 and label
         * "None".
         */
        private VTEXDmmMeasCompleteDestEnum(Object... values) {
            Integer valueInt = Integer.MIN_VALUE;
            String valueString = "";
            for (Object value : values) {
                if (value instanceof Integer)
                    valueInt = (Integer)value;
                else if (value instanceof String)
                    valueString = (String)value;
            }
            intValue = valueInt;
            stringValue = valueString;
        }
        
        @Override public int intValue() { return intValue; }
        @Override public String toString() { return stringValue; }
        
    }
    
    /**
     * Three codes, 1000 to 1002, with no labels, so toString() returns the constant name.
     */
    public enum VTEXDmmMathRequestEnum  implements Client.IntValue {
        VTEXDmmMathRequestMinValue(1000),
        VTEXDmmMathRequestMaxValue(1001),
        VTEXDmmMathRequestScalarAverage(1002),
        ;
        
        private final int intValue;
        
        private VTEXDmmMathRequestEnum(int intValue) { this.intValue = intValue; }
        
        @Override public int intValue() { return intValue; }
        
    }
    
    /**
     * Declares exactly the same code and label set as VTEXDmmMeasCompleteDestEnum, from -1 "None"
     * through 1007 "BPL7", as a distinct type.
     */
    public enum VTEXDmmSampleLimitDestEnum  implements Client.IntValue {
        VTEXDmmSampleLimitDestNone(-1, "None"),
        VTEXDmmSampleLimitDestExternal(2, "External"),
        VTEXDmmSampleLimitDestBPL0(1000, "BPL0"),
        VTEXDmmSampleLimitDestBPL1(1001, "BPL1"),
        VTEXDmmSampleLimitDestBPL2(1002, "BPL2"),
        VTEXDmmSampleLimitDestBPL3(1003, "BPL3"),
        VTEXDmmSampleLimitDestBPL4(1004, "BPL4"),
        VTEXDmmSampleLimitDestBPL5(1005, "BPL5"),
        VTEXDmmSampleLimitDestBPL6(1006, "BPL6"),
        VTEXDmmSampleLimitDestBPL7(1007, "BPL7"),
        ;
        
        private final int intValue;
        private final String stringValue;
        
        private VTEXDmmSampleLimitDestEnum(Object... values) {
            Integer valueInt = Integer.MIN_VALUE;
            String valueString = "";
            for (Object value : values) {
                if (value instanceof Integer)
                    valueInt = (Integer)value;
                else if (value instanceof String)
                    valueString = (String)value;
            }
            intValue = valueInt;
            stringValue = valueString;
        }
        
        @Override public int intValue() { return intValue; }
        @Override public String toString() { return stringValue; }
        
    }
    
    /**
     * Twelve consecutive codes, 1000 to 1011, covering filter, probe, test-current and frequency
     * options in one enum, plus "None" at 1007. Labels such as "HIZ" and "LO_I" are kept exactly
     * as declared, and toString() returns them verbatim.
     */
    public enum VTEXDmmFunctionOptionEnum  implements Client.IntValue {
        VTEXDmmFunctionOptionACFilterLow(1000, "Slow Filter"),
        VTEXDmmFunctionOptionACFilterMedium(1001, "Medium Filter"),
        VTEXDmmFunctionOptionACFilterHigh(1002, "Fast Filter"),
        VTEXDmmFunctionOptionDCExtProbeOff(1003, "HIZ"),
        VTEXDmmFunctionOptionDCExtProbeOn(1004, "10M"),
        VTEXDmmFunctionOptionResTestCurrentLow(1005, "LO_I"),
        VTEXDmmFunctionOptionResTestCurrentHigh(1006, "HI_I"),
        VTEXDmmFunctionOptionNone(1007, "None"),
        VTEXDmmFunctionOptionFreqSlow(1008, "Slow"),
        VTEXDmmFunctionOptionFreqMedium(1009, "Medium"),
        VTEXDmmFunctionOptionFreqFast(1010, "Fast"),
        VTEXDmmFunctionOptionFreqUser(1011, "User"),
        ;
        
        private final int intValue;
        private final String stringValue;
        
        private VTEXDmmFunctionOptionEnum(Object... values) {
            Integer valueInt = Integer.MIN_VALUE;
            String valueString = "";
            for (Object value : values) {
                if (value instanceof Integer)
                    valueInt = (Integer)value;
                else if (value instanceof String)
                    valueString = (String)value;
            }
            intValue = valueInt;
            stringValue = valueString;
        }
        
        @Override public int intValue() { return intValue; }
        @Override public String toString() { return stringValue; }
        
    }
    
    /**
     * Four codes, 1000 to 1003, whose labels are readable phrases suited to display.
     */
    public enum VTEXDmmStateEnum  implements Client.IntValue {
        VTEXDmmStateIdle(1000, "Idle"),
        VTEXDmmStateWaitingForTrigger(1001, "Waiting For Trigger"),
        VTEXDmmStateSampling(1002, "Sampling"),
        VTEXDmmStateSelfTestInProgress(1003, "SelfTest In Progress"),
        ;
        
        private final int intValue;
        private final String stringValue;
        
        private VTEXDmmStateEnum(Object... values) {
            Integer valueInt = Integer.MIN_VALUE;
            String valueString = "";
            for (Object value : values) {
                if (value instanceof Integer)
                    valueInt = (Integer)value;
                else if (value instanceof String)
                    valueString = (String)value;
            }
            intValue = valueInt;
            stringValue = valueString;
        }
        
        @Override public int intValue() { return intValue; }
        @Override public String toString() { return stringValue; }
        
    }
    
    /**
     * Codes do not follow declaration order. VTEXDmmFunctionFreq has ordinal 8 but code 104, and
     * it is declared after 106 and 107. Any lookup from a code must therefore compare intValue()
     * rather than index values(). Each of the eleven codes is distinct within the enum.
     */
    public enum VTEXDmmFunctionEnum  implements Client.IntValue {
        VTEXDmmFunctionDCVolts(1, "DC Volts"),
        VTEXDmmFunctionACVolts(2, "AC Volts"),
        VTEXDmmFunctionDCCurrent(3, "DC Current"),
        VTEXDmmFunctionACCurrent(4, "AC Current"),
        VTEXDmmFunction2WireRes(5, "2W Ohms"),
        VTEXDmmFunction4WireRes(101, "4W Ohms"),
        VTEXDmmFunctionACPlusDCVolts(106, "AC Plus DC Volts"),
        VTEXDmmFunctionACPlusDCCurrent(107, "AC Plus DC Current"),
        VTEXDmmFunctionFreq(104, "Frequency"),
        VTEXDmmFunctionPeriod(105, "Period"),
        VTEXDmmFunctionTemperature(108, "Temperature"),
        ;
        
        private final int intValue;
        private final String stringValue;
        
        private VTEXDmmFunctionEnum(Object... values) {
            Integer valueInt = Integer.MIN_VALUE;
            String valueString = "";
            for (Object value : values) {
                if (value instanceof Integer)
                    valueInt = (Integer)value;
                else if (value instanceof String)
                    valueString = (String)value;
            }
            intValue = valueInt;
            stringValue = valueString;
        }
        
        @Override public int intValue() { return intValue; }
        @Override public String toString() { return stringValue; }
        
    }
    
    /**
     * Code 1001 sits between 3 and 4. VTEXDmmTransducerType3WireRtd has ordinal 3 but code 1001,
     * while the 4-wire constant has ordinal 4 and code 4.
     */
    public enum VTEXDmmTransducerTypeEnum  implements Client.IntValue {
        VTEXDmmTransducerTypeThermocouple(1, "Thermocouple"),
        VTEXDmmTransducerTypeThermistor(2, "Thermistor"),
        VTEXDmmTransducerType2WireRtd(3, "2W RTD"),
        VTEXDmmTransducerType3WireRtd(1001, "3W RTD"),
        VTEXDmmTransducerType4WireRtd(4, "4W RTD"),
        ;
        
        private final int intValue;
        private final String stringValue;
        
        private VTEXDmmTransducerTypeEnum(Object... values) {
            Integer valueInt = Integer.MIN_VALUE;
            String valueString = "";
            for (Object value : values) {
                if (value instanceof Integer)
                    valueInt = (Integer)value;
                else if (value instanceof String)
                    valueString = (String)value;
            }
            intValue = valueInt;
            stringValue = valueString;
        }
        
        @Override public int intValue() { return intValue; }
        @Override public String toString() { return stringValue; }
        
    }
    
    /**
     * Codes 1 to 13 run in declaration order, so intValue() equals ordinal() + 1 for every
     * constant. That relation holds only while the order is kept.
     */
    public enum VTEXDmmThermocoupleTypeEnum  implements Client.IntValue {
        VTEXDmmThermocoupleTypeB(1, "Type B"),
        VTEXDmmThermocoupleTypeC(2, "Type C"),
        VTEXDmmThermocoupleTypeD(3, "Type D"),
        VTEXDmmThermocoupleTypeE(4, "Type E"),
        VTEXDmmThermocoupleTypeG(5, "Type G"),
        VTEXDmmThermocoupleTypeJ(6, "Type J"),
        VTEXDmmThermocoupleTypeK(7, "Type K"),
        VTEXDmmThermocoupleTypeN(8, "Type N"),
        VTEXDmmThermocoupleTypeR(9, "Type R"),
        VTEXDmmThermocoupleTypeS(10, "Type S"),
        VTEXDmmThermocoupleTypeT(11, "Type T"),
        VTEXDmmThermocoupleTypeU(12, "Type U"),
        VTEXDmmThermocoupleTypeV(13, "Type V"),
        ;
        
        private final int intValue;
        private final String stringValue;
        
        private VTEXDmmThermocoupleTypeEnum(Object... values) {
            Integer valueInt = Integer.MIN_VALUE;
            String valueString = "";
            for (Object value : values) {
                if (value instanceof Integer)
                    valueInt = (Integer)value;
                else if (value instanceof String)
                    valueString = (String)value;
            }
            intValue = valueInt;
            stringValue = valueString;
        }
        
        @Override public int intValue() { return intValue; }
        @Override public String toString() { return stringValue; }
        
    }
    
    /**
     * Codes 1, 2 and 1000. The gap means the codes cannot be used as array indexes.
     */
    public enum VTEXDmmRefJunctionTypeEnum  implements Client.IntValue {
        VTEXDmmRefJunctionTypeInternal(1, "Internal"),
        VTEXDmmRefJunctionTypeFixed(2, "Fixed"),
        VTEXDmmRefJunctionTypeExternal(1000, "External"),
        ;
        
        private final int intValue;
        private final String stringValue;
        
        private VTEXDmmRefJunctionTypeEnum(Object... values) {
            Integer valueInt = Integer.MIN_VALUE;
            String valueString = "";
            for (Object value : values) {
                if (value instanceof Integer)
                    valueInt = (Integer)value;
                else if (value instanceof String)
                    valueString = (String)value;
            }
            intValue = valueInt;
            stringValue = valueString;
        }
        
        @Override public int intValue() { return intValue; }
        @Override public String toString() { return stringValue; }
        
    }
    
    /**
     * Five codes, 1000 to 1004, then User at 1100, leaving 1005 to 1099 unused in this enum.
     */
    public enum VTEXDmmRtdTypeEnum  implements Client.IntValue {
        VTEXDmmRtdTypePT100(1000, "PT100"),
        VTEXDmmRtdTypeD100(1001, "D100"),
        VTEXDmmRtdTypeF100(1002, "F100"),
        VTEXDmmRtdTypePT385(1003, "PT385"),
        VTEXDmmRtdTypePT3916(1004, "PT3916"),
        VTEXDmmRtdTypeUser(1100, "User"),
        ;
        
        private final int intValue;
        private final String stringValue;
        
        private VTEXDmmRtdTypeEnum(Object... values) {
            Integer valueInt = Integer.MIN_VALUE;
            String valueString = "";
            for (Object value : values) {
                if (value instanceof Integer)
                    valueInt = (Integer)value;
                else if (value instanceof String)
                    valueString = (String)value;
            }
            intValue = valueInt;
            stringValue = valueString;
        }
        
        @Override public int intValue() { return intValue; }
        @Override public String toString() { return stringValue; }
        
    }
    
    /**
     * Carries each code twice, as int and as double, with equal values, so intValue() and
     * doubleValue() give the same negative number. For VTEXDmmAutoRangeOnce these are -3 and -3.0.
     */
    public enum VTEXDmmAutoRangeEnum implements Client.IntValue, Client.DoubleValue {
        VTEXDmmAutoRangeOn(-1, -1.0, "Auto Range On"),
        VTEXDmmAutoRangeOff(-2, -2.0, "Auto Range Off"),
        VTEXDmmAutoRangeOnce(-3, -3.0, "Auto Range Once"),
        ;
        
        private final int intValue;
        private final double doubleValue;
        private final String stringValue;
        
        /**
         * Extends the varargs scan with a Double branch. A literal like -1.0 boxes to Double and
         * lands in valueDouble, while -1 boxes to Integer. A constant declared without a double
         * gets Double.NaN, which compares unequal to every value, itself included.
         */
        private VTEXDmmAutoRangeEnum(Object... values) {
            Integer valueInt = Integer.MIN_VALUE;
            Double valueDouble = Double.NaN;
            String valueString = "";
            for (Object value : values) {
                // Integer is tested before Double. The two never match the same object, so the
                // argument order still does not matter.
                if (value instanceof Integer)
                    valueInt = (Integer)value;
                else if (value instanceof Double)
                    valueDouble = (Double)value;
                else if (value instanceof String)
                    valueString = (String)value;
            }
            intValue = valueInt;
            // Unboxing cannot throw, because valueDouble starts as NaN and is replaced only by a
            // non-null Double.
            doubleValue = valueDouble;
            stringValue = valueString;
        }
        
        @Override public int intValue() { return intValue; }
        /**
         * Returns the declared double, for example -2.0 for VTEXDmmAutoRangeOff, independent of
         * intValue() except as the declarations keep them equal.
         */
        @Override public double doubleValue() { return doubleValue; }
        @Override public String toString() { return stringValue; }
        
    }
    
    /**
     * Has one constant, code -1 labelled "On".
     */
    public enum VTEXDmmRangeDelayEnum  implements Client.IntValue {
        VTEXDmmRangeAutoDelayOn(-1, "On"),
        ;
        
        private final int intValue;
        private final String stringValue;
        
        private VTEXDmmRangeDelayEnum(Object... values) {
            Integer valueInt = Integer.MIN_VALUE;
            String valueString = "";
            for (Object value : values) {
                if (value instanceof Integer)
                    valueInt = (Integer)value;
                else if (value instanceof String)
                    valueString = (String)value;
            }
            intValue = valueInt;
            stringValue = valueString;
        }
        
        @Override public int intValue() { return intValue; }
        @Override public String toString() { return stringValue; }
        
    }
    
    /**
     * Code 0 is Immediate and -1 is Infinite. There are no labels, so toString() gives the
     * constant name.
     */
    public enum VTEXDmmMaxTimeEnum  implements Client.IntValue {
        VTEXDmmMaxTimeImmediate(0),
        VTEXDmmMaxTimeInfinite(-1),
        ;
        
        private final int intValue;
        
        private VTEXDmmMaxTimeEnum(int intValue) { this.intValue = intValue; }
        
        @Override public int intValue() { return intValue; }
        
    }
    
    /**
     * Uses the same numbers as the first two auto-range constants, -1 and -2 in both int and
     * double form, but labels them "On" and "Off".
     */
    public enum VTEXDmmTriggerDelayEnum implements Client.IntValue, Client.DoubleValue {
        VTEXDmmTriggerDelayAutoDelayOn(-1, -1.0, "On"),
        VTEXDmmTriggerDelayAutoDelayOff(-2, -2.0, "Off"),
        ;
        
        private final int intValue;
        private final double doubleValue;
        private final String stringValue;
        
        /**
         * Same three-way scan as the auto-range constructor. VTEXDmmTriggerDelayAutoDelayOff(-2,
         * -2.0, "Off") stores -2, -2.0 and "Off".
         */
        private VTEXDmmTriggerDelayEnum(Object... values) {
            Integer valueInt = Integer.MIN_VALUE;
            Double valueDouble = Double.NaN;
            String valueString = "";
            for (Object value : values) {
                if (value instanceof Integer)
                    valueInt = (Integer)value;
                else if (value instanceof Double)
                    valueDouble = (Double)value;
                else if (value instanceof String)
                    valueString = (String)value;
            }
            intValue = valueInt;
            doubleValue = valueDouble;
            stringValue = valueString;
        }
        
        @Override public int intValue() { return intValue; }
        @Override public double doubleValue() { return doubleValue; }
        @Override public String toString() { return stringValue; }
        
    }
    
    /**
     * Nine codes, 1000 to 1008, with no labels, built through the int-only constructor.
     */
    public enum VTEXDmmCalibrationFunctionEnum  implements Client.IntValue {
        VTEXDmmCalibrationFunctionGMUX(1000),
        VTEXDmmCalibrationFunctionDCVolts(1001),
        VTEXDmmCalibrationFunctionDCCurrent(1002),
        VTEXDmmCalibrationFunction2WireRes(1003),
        VTEXDmmCalibrationFunction4WireRes(1004),
        VTEXDmmCalibrationFunctionACFilter(1005),
        VTEXDmmCalibrationFunctionACVolts(1006),
        VTEXDmmCalibrationFunctionACCurrent(1007),
        VTEXDmmCalibrationFunctionInfo(1008),
        ;
        
        private final int intValue;
        
        private VTEXDmmCalibrationFunctionEnum(int intValue) { this.intValue = intValue; }
        
        @Override public int intValue() { return intValue; }
        
    }
    
    /**
     * Fifteen codes, 1000 to 1014, in declaration order, so intValue() equals ordinal() + 1000 for
     * each constant while the order holds.
     */
    public enum VTEXDmmCalibrationItemEnum  implements Client.IntValue {
        VTEXDmmCalibrationItemGain(1000),
        VTEXDmmCalibrationItemPositiveGain(1001),
        VTEXDmmCalibrationItemNegativeGain(1002),
        VTEXDmmCalibrationItemOffset(1003),
        VTEXDmmCalibrationItemDACCompensation(1004),
        VTEXDmmCalibrationItemR10M(1005),
        VTEXDmmCalibrationItemISRC(1006),
        VTEXDmmCalibrationItemK1(1007),
        VTEXDmmCalibrationItemK2(1008),
        VTEXDmmCalibrationItemK4(1009),
        VTEXDmmCalibrationItemInternalTemp(1010),
        VTEXDmmCalibrationItemExternalTemp(1011),
        VTEXDmmCalibrationItemDate(1012),
        VTEXDmmCalibrationItemDueDate(1013),
        VTEXDmmCalibrationItemNoItem(1014),
        ;
        
        private final int intValue;
        
        private VTEXDmmCalibrationItemEnum(int intValue) { this.intValue = intValue; }
        
        @Override public int intValue() { return intValue; }
        
    }
    
    /**
     * Eight codes, 1000 to 1007, that reuse numbers from VTEXDmmFunctionOptionEnum for different
     * constants. 1000 is NoProbe here but ACFilterLow there, so the enum type must travel with the
     * number.
     */
    public enum VTEXDmmCalibrationFunctionOptionEnum  implements Client.IntValue {
        VTEXDmmCalibrationFunctionOptionNoProbe(1000),
        VTEXDmmCalibrationFunctionOptionExternalProbe(1001),
        VTEXDmmCalibrationFunctionOptionLowTestCurrent(1002),
        VTEXDmmCalibrationFunctionOptionHighTestCurrent(1003),
        VTEXDmmCalibrationFunctionOptionSlowFilter(1004),
        VTEXDmmCalibrationFunctionOptionMediumFilter(1005),
        VTEXDmmCalibrationFunctionOptionFastFilter(1006),
        VTEXDmmCalibrationFunctionOptionNone(1007),
        ;
        
        private final int intValue;
        
        private VTEXDmmCalibrationFunctionOptionEnum(int intValue) { this.intValue = intValue; }
        
        @Override public int intValue() { return intValue; }
        
    }
    
    /**
     * Declares the same three code pairs and labels as VTEXDmmAutoRangeEnum, -1/-1.0, -2/-2.0 and
     * -3/-3.0, as a separate type.
     */
    public enum VTEXDmmFrequencyVoltageRangeEnum implements Client.IntValue, Client.DoubleValue {
        VTEXDmmFrequencyVoltageRangeAutoRangeOn(-1, -1.0, "Auto Range On"),
        VTEXDmmFrequencyVoltageRangeAutoRangeOff(-2, -2.0, "Auto Range Off"),
        VTEXDmmFrequencyVoltageRangeAutoRangeOnce(-3, -3.0, "Auto Range Once"),
        ;
        
        private final int intValue;
        private final double doubleValue;
        private final String stringValue;
        
        /**
         * Same Integer, Double and String scan. VTEXDmmFrequencyVoltageRangeAutoRangeOnce(-3,
         * -3.0, "Auto Range Once") stores -3, -3.0 and its label.
         */
        private VTEXDmmFrequencyVoltageRangeEnum(Object... values) {
            Integer valueInt = Integer.MIN_VALUE;
            Double valueDouble = Double.NaN;
            String valueString = "";
            for (Object value : values) {
                if (value instanceof Integer)
                    valueInt = (Integer)value;
                else if (value instanceof Double)
                    valueDouble = (Double)value;
                else if (value instanceof String)
                    valueString = (String)value;
            }
            intValue = valueInt;
            doubleValue = valueDouble;
            stringValue = valueString;
        }
        
        @Override public int intValue() { return intValue; }
        @Override public double doubleValue() { return doubleValue; }
        @Override public String toString() { return stringValue; }
        
    }
    
    /**
     * Four codes, 1000 to 1003. The "dB" and "dBm" labels keep their lower-case letters, as
     * declared, in toString().
     */
    public enum VTEXDmmOptionalMeasurementUnitsEnum  implements Client.IntValue {
        VTEXDmmOptionalMeasurementUnitsDefault(1000, "Default"),
        VTEXDmmOptionalMeasurementUnitsRatio(1001, "Ratio"),
        VTEXDmmOptionalMeasurementUnitsdB(1002, "dB"),
        VTEXDmmOptionalMeasurementUnitsdBm(1003, "dBm"),
        ;
        
        private final int intValue;
        private final String stringValue;
        
        private VTEXDmmOptionalMeasurementUnitsEnum(Object... values) {
            Integer valueInt = Integer.MIN_VALUE;
            String valueString = "";
            for (Object value : values) {
                if (value instanceof Integer)
                    valueInt = (Integer)value;
                else if (value instanceof String)
                    valueString = (String)value;
            }
            intValue = valueInt;
            stringValue = valueString;
        }
        
        @Override public int intValue() { return intValue; }
        @Override public String toString() { return stringValue; }
        
    }
    
    /**
     * Three codes, 1000 to 1002. The labels differ from the constant names: VTEXDmmDataTypeDebug's
     * toString() is "Full", so the name and the displayed text cannot be derived from each other.
     */
    public enum VTEXDmmDataTypeEnum  implements Client.IntValue {
        VTEXDmmDataTypeDataOnly(1000, "Measurement Only"),
        VTEXDmmDataTypeDataAndTimestamp(1001, "Measurement w/ Time"),
        VTEXDmmDataTypeDebug(1002, "Full"),
        ;
        
        private final int intValue;
        private final String stringValue;
        
        private VTEXDmmDataTypeEnum(Object... values) {
            Integer valueInt = Integer.MIN_VALUE;
            String valueString = "";
            for (Object value : values) {
                if (value instanceof Integer)
                    valueInt = (Integer)value;
                else if (value instanceof String)
                    valueString = (String)value;
            }
            intValue = valueInt;
            stringValue = valueString;
        }
        
        /**
         * Returns the declared code, 1000 for VTEXDmmDataTypeDataOnly, not its ordinal 0.
         */
        @Override public int intValue() { return intValue; }
        @Override public String toString() { return stringValue; }
        
    }

}
