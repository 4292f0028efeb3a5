/*
 * Holds the fixed vocabulary for talking to the meter: numeric limits, enums that pair a numeric
 * code with a double value and a display label, and two parallel operation tables, Req and Resp.
 * Each Req constant names an opcode and the Java types of its arguments in order. The Resp
 * constant with the same name has opcode minus one minus the request opcode, and lists the types
 * that come back, always starting with an Integer. Nested int constants give the position of each
 * named argument or value within those type lists, so callers can index by name instead of by a
 * bare number.
 */
package ex.spec;

import ex.Client;

/**
 * Constants related to the Digital Multi-Meter (DMM)
 */
public class Dmm {

    /**
     * The private constructor leaves Dmm as a holder of static members only; outside code cannot
     * create an instance.
     */
    private Dmm() {}

    /**
     * Count of configuration sets, 63. Nothing in this class checks a configuration name or index
     * against it.
     */
    public static final int DMM_NUM_CONFIG_SETS = 63;
    /**
     * A negative sample count, -1. It cannot be mistaken for a real count, since counts are zero
     * or greater.
     */
    public static final int DMM_TRIGGER_INFINITE_SAMPLES = -1;
    /**
     * Tolerance of 1.0E-4 for comparing range values. The range doubles below are stored as binary
     * floating point, so values such as .1 are not exact.
     */
    public static final double DMM_RANGE_ROUNDING_LIMIT = 1.0E-4;
    /**
     * Upper bound on a timeout, 60000 in the units the name gives, which is 60 seconds if read as
     * milliseconds.
     */
    public static final int DMM_MAX_TIMEOUT_MSEC = 60000;
    /**
     * Cap on samples carried in one response, 2000. At that cap, reading 5000 samples takes three
     * responses: 2000, 2000 and 1000.
     */
    public static final int MAX_SAMPLES_PER_RESPONSE = 2000;
    /**
     * Smaller per-response sample cap, 500, for the debug variant of a response.
     */
    public static final int MAX_SAMPLES_PER_DEBUG_RESPONSE = 500;

    /**
     * Each constant carries three values: an int code from intValue(), a double magnitude from
     * doubleValue(), and a label from toString(). The code is the one number that tells apart
     * entries whose magnitude and label are the same.
     */
    public static enum VTEXDmmRangeEnum implements Client.IntValue, Client.DoubleValue {
        /**
         * For the 37 entries from here through VTEXDmmPeriodMax, the int code runs 0 to 36 and so
         * equals the ordinal. The three auto-range entries at the end break that match, so code
         * and ordinal are not interchangeable.
         */
        VTEXDmmDCVoltsRange100mV(0, .1, "100mV"),
        VTEXDmmDCVoltsRange1V(1, 1.0, "1V"),
        VTEXDmmDCVoltsRange10V(2, 10.0, "10V"),
        VTEXDmmDCVoltsRange100V(3, 100.0, "100V"),
        VTEXDmmDCVoltsRange300V(4, 300.0, "300V"),
        /**
         * AC voltage entries repeat the DC magnitudes and labels exactly. For example, both
         * VTEXDmmDCVoltsRange100mV and this entry are .1 and "100mV", and only the codes 0 and 5
         * differ. So a lookup by label or by doubleValue alone cannot tell them apart.
         */
        VTEXDmmACVoltsRange100mV(5, .1, "100mV"),
        VTEXDmmACVoltsRange1V(6, 1.0, "1V"),
        VTEXDmmACVoltsRange10V(7, 10.0, "10V"),
        VTEXDmmACVoltsRange100V(8, 100.0, "100V"),
        VTEXDmmACVoltsRange300V(9, 300.0, "300V"),
        /**
         * DC current has five entries starting at 1mA, while AC current below has four starting at
         * 10mA. No AC 1mA code exists, and the AC codes begin at 15.
         */
        VTEXDmmDCCurrentRange1mA(10, 1.0E-3, "1mA"),
        VTEXDmmDCCurrentRange10mA(11, 1.0E-2, "10mA"),
        VTEXDmmDCCurrentRange100mA(12, 1.0E-1, "100mA"),
        VTEXDmmDCCurrentRange1A(13, 1.0, "1A"),
        VTEXDmmDCCurrentRange3A(14, 3.0, "3A"),
        VTEXDmmACCurrentRange10mA(15, 1.0E-2, "10mA"),
        VTEXDmmACCurrentRange100mA(16, 1.0E-1, "100mA"),
        VTEXDmmACCurrentRange1A(17, 1.0, "1A"),
        VTEXDmmACCurrentRange3A(18, 3.0, "3A"),
        /**
         * Two-wire and four-wire resistance blocks share the same eight magnitudes, from 10 to
         * 100.0E6 ohms. Codes 19 to 26 belong to two-wire and codes 27 to 34 to four-wire.
         */
        VTEXDmm2WOhmsRange10Ohms(19, 10.0, "10 Ohms"),
        VTEXDmm2WOhmsRange100Ohms(20, 100.0, "100 Ohms"),
        VTEXDmm2WOhmsRange1KOhms(21, 1.0E3, "1KOhms"),
        VTEXDmm2WOhmsRange10KOhms(22, 10.0E3, "10KOhms"),
        VTEXDmm2WOhmsRange100KOhms(23, 100.0E3, "100KOhms"),
        VTEXDmm2WOhmsRange1MOhms(24, 1.0E6, "1MOhms"),
        VTEXDmm2WOhmsRange10MOhms(25, 10.0E6, "10MOhms"),
        VTEXDmm2WOhmsRange100MOhms(26, 100.0E6, "100MOhms"),
        /**
         * Same magnitudes and labels as the two-wire block just above. Each four-wire code is the
         * two-wire code plus 8, for example 19 becomes 27 for 10 Ohms.
         */
        VTEXDmm4WOhmsRange10Ohms(27, 10.0, "10 Ohms"),
        VTEXDmm4WOhmsRange100Ohms(28, 100.0, "100 Ohms"),
        VTEXDmm4WOhmsRange1KOhms(29, 1.0E3, "1KOhms"),
        VTEXDmm4WOhmsRange10KOhms(30, 10.0E3, "10KOhms"),
        VTEXDmm4WOhmsRange100KOhms(31, 100.0E3, "100KOhms"),
        VTEXDmm4WOhmsRange1MOhms(32, 1.0E6, "1MOhms"),
        VTEXDmm4WOhmsRange10MOhms(33, 10.0E6, "10MOhms"),
        VTEXDmm4WOhmsRange100MOhms(34, 100.0E6, "100MOhms"),
        /**
         * Frequency and period each have a single entry. Its magnitude is 1.5E6 with label
         * "1.5MHz", and for period .333333 with label "0.3333s".
         */
        VTEXDmmFrequencyMax(35, 1.5E6, "1.5MHz"),
        /**
         * The label is shorter than the stored value: toString() gives "0.3333s" while
         * doubleValue() returns .333333. Do not parse the label back into a number and expect the
         * stored value.
         */
        VTEXDmmPeriodMax(36, .333333, "0.3333s"),
        /**
         * Auto-range modes use negative codes -1, -2 and -3, with the same numbers as doubles. Any
         * test that a code or magnitude is non-negative separates them from real ranges.
         */
        VTEXDmmInternalAutoRangeOn(-1, -1.0, "Auto Range On"),
        VTEXDmmInternalAutoRangeOff(-2, -2.0, "Auto Range Off"),
        VTEXDmmInternalAutoRangeOnce(-3, -3.0, "Auto Range Once");

        /**
         * The constructor assigns each argument by its runtime type, not by its position: an
         * Integer becomes the code, a Double the magnitude, a String the label. So (0, .1,
         * "100mV") and ("100mV", .1, 0) build the same constant.
         */
        VTEXDmmRangeEnum(Object... args) {
            // Starting values for a field no argument supplies: Integer.MIN_VALUE for the code,
            // NaN for the magnitude, an empty label. A constant that omits a type keeps these.
            Integer intValue = Integer.MIN_VALUE;
            Double doubleValue = Double.NaN;
            String stringValue = "";
            // Arguments are read left to right and a later argument of the same type overwrites an
            // earlier one. So (0, 1) would leave the code as 1.
            for (Object arg : args) {
                // Only Integer, Double and String are matched; any other type, such as a Float, is
                // skipped silently. The literal form matters. Writing 2252 instead of 2252.0 would
                // box to Integer, replace the code, and leave the magnitude NaN.
                if (arg instanceof Integer)
                    intValue = (Integer)arg;
                else if (arg instanceof Double)
                    doubleValue = (Double) arg;
                else if (arg instanceof String)
                    stringValue = (String)arg;
            }
            // Locals are unboxed into the final fields only after the loop, so each field is
            // assigned exactly once.
            this.intValue = intValue;
            this.doubleValue = doubleValue;
            this.stringValue = stringValue;
        }

        /**
         * Returns the code the constant was built with. For the auto-range entries it is negative,
         * not an ordinal.
         */
        @Override
        public int intValue() {
            return intValue;
        }

        /**
         * Returns the magnitude, or NaN if no Double was given. Check with Double.isNaN, because
         * NaN == NaN is false.
         */
        @Override
        public double doubleValue() {
            return doubleValue;
        }

        /**
         * Returns the display label instead of the constant name. Enum.valueOf still matches on
         * name(), so valueOf("100mV") throws rather than finding a range.
         */
        @Override
        public String toString() {
            return stringValue;
        }

        /**
         * Final fields filled once by the constructor.
         */
        private final int intValue;
        private final double doubleValue;
        private final String stringValue;
    }

    /**
     * Uses the same layout and constructor scheme as the main range enum, limited to the five
     * voltage magnitudes and the three auto-range modes. Its codes 0 to 4 and -1 to -3 match the
     * DC voltage and auto-range codes of VTEXDmmRangeEnum, though the constant names differ in
     * form.
     */
    public static enum VTEXDmmInternalFrequencyVoltageRangeEnum implements Client.IntValue, Client.DoubleValue {
        VTEXDmmInternalFrequencyVoltageRange100mV(0, .1, "100mV"),
        VTEXDmmInternalFrequencyVoltageVoltsRange1V(1, 1.0, "1V"),
        VTEXDmmInternalFrequencyVoltageVoltsRange10V(2, 10.0, "10V"),
        VTEXDmmInternalFrequencyVoltageVoltsRange100V(3, 100.0, "100V"),
        VTEXDmmInternalFrequencyVoltageVoltsRange300V(4, 300.0, "300V"),
        /**
         * Auto-range codes here mirror those of VTEXDmmRangeEnum, so the number -1 means "Auto
         * Range On" in both enums.
         */
        VTEXDmmInternalFrequencyVoltageRangeAutoRangeOn(-1, -1.0, "Auto Range On"),
        VTEXDmmInternalFrequencyVoltageRangeAutoRangeOff(-2, -2.0, "Auto Range Off"),
        VTEXDmmInternalFrequencyVoltageRangeAutoRangeOnce(-3, -3.0, "Auto Range Once");

        /**
         * The argument-by-type assignment works exactly as in VTEXDmmRangeEnum: later same-typed
         * arguments win, unmatched types are ignored, and missing ones keep MIN_VALUE, NaN or an
         * empty label.
         */
        VTEXDmmInternalFrequencyVoltageRangeEnum(Object... args) {
            Integer intValue = Integer.MIN_VALUE;
            Double doubleValue = Double.NaN;
            String stringValue = "";
            // The loop keeps the last Integer, Double and String seen. Every constant here passes
            // exactly one of each.
            for (Object arg : args) {
                if (arg instanceof Integer)
                    intValue = (Integer)arg;
                else if (arg instanceof Double)
                    doubleValue = (Double) arg;
                else if (arg instanceof String)
                    stringValue = (String)arg;
            }
            this.intValue = intValue;
            this.doubleValue = doubleValue;
            this.stringValue = stringValue;
        }

        /**
         * Code given at construction, negative for the auto-range modes.
         */
        @Override
        public int intValue() {
            return intValue;
        }

        /**
         * Magnitude in the same units as the label, or NaN if none was supplied.
         */
        @Override
        public double doubleValue() {
            return doubleValue;
        }

        /**
         * Display label; differs from name(), so Enum.valueOf does not accept it.
         */
        @Override
        public String toString() {
            return stringValue;
        }

        /**
         * Set once in the constructor.
         */
        private final int intValue;
        private final double doubleValue;
        private final String stringValue;
    }

    /**
     * Standard thermistor resistances with codes 0 to 2 and magnitudes equal to the ohm values. A
     * fourth entry stands for a resistance outside the table.
     */
    public static enum VTEXDmmThermistorResistanceEnum implements Client.IntValue, Client.DoubleValue {
        VTEXDmmThermistorResistance2252(0, 2252.0, "2252Ohms"),
        VTEXDmmThermistorResistance5000(1, 5000.0, "5KOhms"),
        VTEXDmmThermistorResistance10000(2, 10000.0, "10KOhms"),
        /**
         * The user entry has code 3 and magnitude -1.0. Code reading doubleValue() as ohms gets a
         * negative number here, so check for this constant first.
         */
        VTEXDmmThermistorUser(3, -1.0, "User Resistance");

        /**
         * Assigns by type as in the range enums. 2252.0 is written with a decimal point so it
         * boxes to Double and does not overwrite the code 0.
         */
        VTEXDmmThermistorResistanceEnum(Object... args) {
            Integer intValue = Integer.MIN_VALUE;
            Double doubleValue = Double.NaN;
            String stringValue = "";
            // The last Integer, Double and String win; other types are ignored.
            for (Object arg : args) {
                if (arg instanceof Integer)
                    intValue = (Integer)arg;
                else if (arg instanceof Double)
                    doubleValue = (Double) arg;
                else if (arg instanceof String)
                    stringValue = (String)arg;
            }
            this.intValue = intValue;
            this.doubleValue = doubleValue;
            this.stringValue = stringValue;
        }

        /**
         * Code 0 to 3.
         */
        @Override
        public int intValue() {
            return intValue;
        }

        /**
         * Ohm value, or -1.0 for the user entry.
         */
        @Override
        public double doubleValue() {
            return doubleValue;
        }

        /**
         * Label such as "5KOhms", not the constant name.
         */
        @Override
        public String toString() {
            return stringValue;
        }

        /**
         * Final, set once by the constructor.
         */
        private final int intValue;
        private final double doubleValue;
        private final String stringValue;
    }

    /**
     * Carries only an int code, so it implements IntValue but not DoubleValue, and its toString()
     * is the default constant name.
     */
    public static enum VTEXDmmHardwareRevisionEnum implements Client.IntValue {
        VTEXDmmHardwareRevisionA(0),
        VTEXDmmHardwareRevisionB(1);

        /**
         * Takes a primitive int directly, so there is no type dispatch and no unset default.
         */
        VTEXDmmHardwareRevisionEnum(int val) { intValue = val; }

        /**
         * Returns 0 for revision A and 1 for revision B.
         */
        @Override
        public int intValue() {
            return intValue;
        }

        /**
         * Code passed to the constructor.
         */
        private final int intValue;
    }

    /**
     * Request table: each constant gives an opcode and the ordered Java types of its arguments.
     * Every constant here uses either the one-argument or the varargs constructor, so each has
     * retIndex -1 and retVal null.
     */
    public static enum Req implements Client.OperationTemplate {
        /**
         * A constant with only an opcode resolves to Req(int), because Java tries non-varargs
         * constructors first. Its getArgs() is therefore null, not an empty array.
         */
        dmmNull(131072),
        dmmVersion(131073),
        dmmGetFunction(131074),
        /**
         * Opcodes climb by one from 131072. A setter is the getter's opcode plus one and declares
         * the single type it sends.
         */
        dmmSetFunction(131075, Integer.class),
        dmmGetFunctionOption(131076),
        dmmSetFunctionOption(131077, Integer.class),
        dmmGetRange(131078),
        dmmSetRange(131079, Double.class),
        dmmGetResolution(131080),
        dmmSetResolution(131081, Double.class),
        dmmGetFrequencyMax(131082),
        dmmSetFrequencyMax(131083, Double.class),
        dmmGetFrequencyMin(131084),
        dmmSetFrequencyMin(131085, Double.class),
        dmmGetApertureTime(131086),
        dmmSetApertureTime(131087, Double.class),
        dmmGetApertureTimeUnits(131088),
        dmmGetActualRange(131089),
        dmmGetAutoZeroMode(131090),
        dmmSetAutoZeroMode(131091, Integer.class),
        dmmGetPowerLineFrequency(131092),
        dmmSetPowerLineFrequency(131093, Double.class),
        dmmGetCalDate(131094),
        /**
         * Three Integer arguments. Their order is given by the positions below: year 0, month 1,
         * day 2.
         */
        dmmSetCalDate(131095, Integer.class, Integer.class, Integer.class),
        dmmGetCalDueDate(131096),
        dmmSetCalDueDate(131097, Integer.class, Integer.class, Integer.class),
        dmmSaveCalData(131098, Integer.class),
        dmmLoadCalData(131099, Integer.class),
        /**
         * Four arguments, three Integers then a Double, at positions function 0, option 1, item 2,
         * range 3.
         */
        dmmGetCalData(131100, Integer.class, Integer.class, Integer.class, Double.class),
        /**
         * Same four arguments as the get, plus a Float at position 4 for the data. The value is
         * sent as Float, not Double.
         */
        dmmSetCalData(131101, Integer.class, Integer.class, Integer.class, Double.class, Float.class),
        dmmGetLowFreqACCalBypassK2(131102),
        dmmSetLowFreqACCalBypassK2(131103, Boolean.class),
        dmmGetTimeStamp(131104),
        dmmGetRangeDelay(131105),
        dmmSetRangeDelay(131106, Double.class),
        dmmGetTriggerBuffered(131107),
        dmmSetTriggerBuffered(131108, Boolean.class),
        dmmGetState(131109),
        dmmLoadConfiguration(131110, String.class),
        dmmSaveConfiguration(131111, String.class),
        dmmDeleteConfiguration(131112, String.class),
        dmmDeleteAllConfigurations(131113),
        dmmGetConfigurationIndex(131114, String.class),
        dmmGetConfigurationFunction(131115, String.class),
        dmmGetConfigurationName(131116, Integer.class),
        dmmGetListOfConfigurations(131117),
        dmmGetJsonConfiguration(131118, String.class),
        dmmGetIsCJC(131119),
        dmmSetIsCJC(131120, Boolean.class),
        dmmGetAdditionalStatus(131121),
        dmmGetDataType(131122),
        dmmSetDataType(131123, Integer.class),
        dmmGetVoltageRange(131124),
        dmmSetVoltageRange(131125, Double.class),
        dmmGetGain(131126),
        dmmSetGain(131127, Double.class),
        dmmGetOffset(131128),
        dmmSetOffset(131129, Double.class),
        dmmFetchStatistic(131130, Integer.class),
        dmmAbort(131131),
        dmmInitiate(131132),
        dmmSendSoftwareTrig(131133),
        /**
         * Two arguments: an Integer sample count at 0 and a Double timeout at 1. The reply is
         * capped per response by MAX_SAMPLES_PER_RESPONSE.
         */
        dmmReadFifo(131134, Integer.class, Double.class),
        dmmReadFifoEx(131135, Integer.class, Double.class),
        dmmGetSampleHighLimit(131136),
        dmmSetSampleHighLimit(131137, Float.class),
        dmmGetSampleLowLimit(131138),
        dmmSetSampleLowLimit(131139, Float.class),
        dmmGetSampleLimitDest(131140),
        dmmSetSampleLimitDest(131141, Integer.class),
        dmmClearFifo(131142),
        dmmGetFifoCount(131143),
        /**
         * Unlike most getters, this one sends a value: a Double at position 0. Its reply is a
         * Boolean.
         */
        dmmGetIsOverRange(131144, Double.class),
        dmmGetRecentReading(131145),
        dmmGetRecentReadingEx(131146),
        dmmGetTriggerCount(131147),
        dmmSetTriggerCount(131148, Integer.class),
        dmmGetMeasComplete(131149),
        dmmSetMeasComplete(131150, Integer.class),
        dmmGetSampleCount(131151),
        dmmSetSampleCount(131152, Integer.class),
        dmmGetSampleInterval(131153),
        dmmSetSampleInterval(131154, Double.class),
        dmmGetSampleSource(131155),
        dmmSetSampleSource(131156, Integer.class),
        dmmGetSerialNum(131157),
        /**
         * Two Integers: a code at position 0 and the serial number at position 1.
         */
        dmmSetSerialNum(131158, Integer.class, Integer.class),
        dmmGetTemperature(131159),
        dmmUpgrade(131160, String.class),
        dmmGetTransducerType(131161),
        dmmSetTransducerType(131162, Integer.class),
        dmmGetThermistorResistance(131163),
        dmmSetThermistorResistance(131164, Double.class),
        dmmGetThermistorA(131165),
        dmmSetThermistorA(131166, Double.class),
        dmmGetThermistorB(131167),
        dmmSetThermistorB(131168, Double.class),
        dmmGetThermistorC(131169),
        dmmSetThermistorC(131170, Double.class),
        dmmGetFixedRefJunction(131171),
        dmmSetFixedRefJunction(131172, Double.class),
        dmmGetRefJunctionType(131173),
        dmmSetRefJunctionType(131174, Integer.class),
        dmmGetThermocoupleType(131175),
        dmmSetThermocoupleType(131176, Integer.class),
        dmmGetRTDType(131177),
        dmmSetRTDType(131178, Integer.class),
        dmmGetRTDAlpha(131179),
        dmmSetRTDAlpha(131180, Double.class),
        dmmGetRTDBeta(131181),
        dmmSetRTDBeta(131182, Double.class),
        dmmGetRTDDelta(131183),
        dmmSetRTDDelta(131184, Double.class),
        dmmGetRTDResistance(131185),
        dmmSetRTDResistance(131186, Double.class),
        dmmGetTriggerDelay(131187),
        dmmSetTriggerDelay(131188, Double.class),
        dmmGetTriggerSlope(131189),
        dmmSetTriggerSlope(131190, Integer.class),
        dmmGetTriggerSource(131191),
        dmmSetTriggerSource(131192, Integer.class),
        dmmGetArmDelay(131193),
        dmmSetArmDelay(131194, Double.class),
        dmmGetSampleDelay(131195),
        dmmSetSampleDelay(131196, Double.class),
        dmmGetArmSource(131197),
        dmmSetArmSource(131198, Integer.class),
        dmmGetArmSlope(131199),
        dmmSetArmSlope(131200, Integer.class),
        dmmGetSampleSlope(131201),
        dmmSetSampleSlope(131202, Integer.class),
        dmmGetArmCount(131203),
        dmmSetArmCount(131204, Integer.class),
        /**
         * A getter that takes an argument, an Integer units value at position 0. Its reply carries
         * a Double.
         */
        dmmGetMeasReference(131205, Integer.class),
        dmmSetMeasReference(131206, Integer.class, Double.class),
        dmmGetMeasUnits(131207),
        dmmSetMeasUnits(131208, Integer.class),
        dmmGetAfpgaReg(131209, Integer.class),
        dmmSetAfpgaReg(131210, Integer.class, Integer.class),
        dmmGetInput(131211),
        dmmSetInput(131212, Integer.class),
        /**
         * The only request whose argument is an array, a double[] at position 0. Its reply is also
         * a double[].
         */
        dmmTest(131213, double[].class),
        /**
         * Opcodes jump here from 131213 to 131328, and the last three run on from there. Do not
         * assume opcode minus 131072 equals the ordinal for these.
         */
        dmmGetHardwareRev(131328),
        dmmEnterCalMode(131329),
        dmmExitCalMode(131330);

        // Argument positions within the request
        public static final int dmmSetFunction_function = 0;
        /**
         * Most positions are 0 because the operation has one argument. A non-zero value appears
         * only where several arguments are listed, and each index points into that operation's
         * getArgs() array.
         */
        public static final int dmmSetFunctionOption_option = 0;
        public static final int dmmSetRange_range = 0;
        public static final int dmmSetResolution_resolution = 0;
        public static final int dmmSetFrequencyMax_freqMax = 0;
        public static final int dmmSetFrequencyMin_freqMin = 0;
        public static final int dmmSetApertureTime_apertureTime = 0;
        public static final int dmmSetAutoZeroMode_mode = 0;
        public static final int dmmSetPowerLineFrequency_freq = 0;
        /**
         * Matches the three Integer types of dmmSetCalDate in order. Year is getArgs()[0] and day
         * is getArgs()[2].
         */
        public static final int dmmSetCalDate_year = 0;
        public static final int dmmSetCalDate_month = 1;
        public static final int dmmSetCalDate_day = 2;
        public static final int dmmSetCalDueDate_year = 0;
        public static final int dmmSetCalDueDate_month = 1;
        public static final int dmmSetCalDueDate_day = 2;
        public static final int dmmSaveCalData_id = 0;
        public static final int dmmLoadCalData_id = 0;
        public static final int dmmGetCalData_function = 0;
        public static final int dmmGetCalData_option = 1;
        public static final int dmmGetCalData_item = 2;
        public static final int dmmGetCalData_range = 3;
        /**
         * Positions 0 to 4 line up with Integer, Integer, Integer, Double, Float. So data at 4 is
         * the Float.
         */
        public static final int dmmSetCalData_function = 0;
        public static final int dmmSetCalData_option = 1;
        public static final int dmmSetCalData_item = 2;
        public static final int dmmSetCalData_range = 3;
        public static final int dmmSetCalData_data = 4;
        public static final int dmmSetLowFreqACCalBypassK2_bypass = 0;
        public static final int dmmSetRangeDelay_rangeDelay = 0;
        public static final int dmmSetTriggerBuffered_flag = 0;
        public static final int dmmLoadConfiguration_configName = 0;
        public static final int dmmSaveConfiguration_configName = 0;
        public static final int dmmDeleteConfiguration_configName = 0;
        public static final int dmmGetConfigurationIndex_configName = 0;
        public static final int dmmGetConfigurationFunction_configName = 0;
        public static final int dmmGetConfigurationName_configIndex = 0;
        public static final int dmmGetJsonConfiguration_configName = 0;
        public static final int dmmSetIsCJC_isCJC = 0;
        public static final int dmmSetDataType_type = 0;
        public static final int dmmSetVoltageRange_voltageRange = 0;
        public static final int dmmSetGain_gain = 0;
        public static final int dmmSetOffset_offset = 0;
        public static final int dmmFetchStatistic_type = 0;
        /**
         * Count at 0 is the Integer and timeout at 1 is the Double.
         */
        public static final int dmmReadFifo_numSamples = 0;
        public static final int dmmReadFifo_timeoutSec = 1;
        public static final int dmmReadFifoEx_numSamples = 0;
        public static final int dmmReadFifoEx_timeoutSec = 1;
        public static final int dmmSetSampleHighLimit_limit = 0;
        public static final int dmmSetSampleLowLimit_limit = 0;
        public static final int dmmSetSampleLimitDest_dest = 0;
        public static final int dmmGetIsOverRange_val = 0;
        public static final int dmmSetTriggerCount_count = 0;
        public static final int dmmSetMeasComplete_dest = 0;
        public static final int dmmSetSampleCount_count = 0;
        public static final int dmmSetSampleInterval_sec = 0;
        public static final int dmmSetSampleSource_sampSource = 0;
        /**
         * Code first, then serial number, both Integer.
         */
        public static final int dmmSetSerialNum_code = 0;
        public static final int dmmSetSerialNum_serialNumber = 1;
        public static final int dmmUpgrade_filename = 0;
        public static final int dmmSetTransducerType_transducerType = 0;
        public static final int dmmSetThermistorResistance_resistance = 0;
        public static final int dmmSetThermistorA_A = 0;
        public static final int dmmSetThermistorB_B = 0;
        public static final int dmmSetThermistorC_C = 0;
        public static final int dmmSetFixedRefJunction_fixedRefJunction = 0;
        public static final int dmmSetRefJunctionType_refJunctionType = 0;
        public static final int dmmSetThermocoupleType_thermocoupleType = 0;
        public static final int dmmSetRTDType_type = 0;
        public static final int dmmSetRTDAlpha_alpha = 0;
        public static final int dmmSetRTDBeta_beta = 0;
        public static final int dmmSetRTDDelta_delta = 0;
        public static final int dmmSetRTDResistance_rtdResistance = 0;
        public static final int dmmSetTriggerDelay_triggerDelay = 0;
        public static final int dmmSetTriggerSlope_slope = 0;
        public static final int dmmSetTriggerSource_trigSource = 0;
        public static final int dmmSetArmDelay_armDelay = 0;
        public static final int dmmSetSampleDelay_sampleDelay = 0;
        public static final int dmmSetArmSource_armSource = 0;
        public static final int dmmSetArmSlope_slope = 0;
        public static final int dmmSetSampleSlope_slope = 0;
        public static final int dmmSetArmCount_count = 0;
        /**
         * The single Integer argument of the getter, at 0.
         */
        public static final int dmmGetMeasReference_units = 0;
        public static final int dmmSetMeasReference_units = 0;
        public static final int dmmSetMeasReference_ref = 1;
        public static final int dmmSetMeasUnits_units = 0;
        /**
         * The get and set share the address at 0; only the set has data, at 1.
         */
        public static final int dmmGetAfpgaReg_addr = 0;
        public static final int dmmSetAfpgaReg_addr = 0;
        public static final int dmmSetAfpgaReg_data = 1;
        public static final int dmmSetInput_input = 0;
        /**
         * Index of the double[] argument of dmmTest.
         */
        public static final int dmmTest_in = 0;

        /**
         * The cast makes null the varargs array itself rather than an array holding one null
         * element, so the stored args is null.
         */
        Req(int opcode) {
            this(opcode, (Class<?>[])null);
        }

        /**
         * Supplies retIndex -1 and retVal null for every request. No Req constant passes its own.
         */
        Req(int opcode, Class<?>... args) {
            this(opcode, -1, null, args);
        }

        /**
         * Stores the given array as is, including null.
         */
        Req(int opcode, int retIndex, Object retVal, Class<?>... args)
        {
            this.opcode = opcode;
            this.args = args;
            this.retIndex = retIndex;
            this.retVal = retVal;
        }

        /**
         * Positive request opcode from the table above.
         */
        @Override
        public final int getOpcode() {
            return opcode;
        }

        /**
         * Returns the stored array: null for opcode-only constants, otherwise the types in
         * argument order.
         */
        @Override
        public final Class<?>[] getArgs() {
            return args;
        }

        /**
         * -1 for every Req constant.
         */
        @Override
        public final int getRetIndex() { return retIndex; }

        /**
         * null for every Req constant.
         */
        @Override
        public final Object getRetVal() { return retVal; }

        /**
         * Final, assigned once per constant.
         */
        private final int opcode;
        private final Class<?>[] args;
        private final int retIndex;
        private final Object retVal;
    }

    /**
     * Response table: the same names in the same order as Req. Every constant passes retIndex 0
     * and retVal 0, and lists Integer first, followed by the value types the meter returns.
     */
    public static enum Resp implements Client.OperationTemplate {
        /**
         * Response opcode is minus one minus the request opcode. dmmNull 131072 gives -131073, and
         * dmmGetHardwareRev 131328 gives -131329.
         */
        dmmNull(-131073, 0, 0, Integer.class),
        /**
         * After the leading Integer come four more Integers, read at positions 1 to 4 by the
         * dmmVersion constants below.
         */
        dmmVersion(-131074, 0, 0, Integer.class, Integer.class, Integer.class, Integer.class,
                Integer.class),
        dmmGetFunction(-131075, 0, 0, Integer.class, Integer.class),
        /**
         * A setter's response is just the leading Integer, with no value positions of its own.
         */
        dmmSetFunction(-131076, 0, 0, Integer.class),
        dmmGetFunctionOption(-131077, 0, 0, Integer.class, Integer.class),
        dmmSetFunctionOption(-131078, 0, 0, Integer.class),
        dmmGetRange(-131079, 0, 0, Integer.class, Double.class),
        dmmSetRange(-131080, 0, 0, Integer.class),
        dmmGetResolution(-131081, 0, 0, Integer.class, Double.class),
        dmmSetResolution(-131082, 0, 0, Integer.class),
        dmmGetFrequencyMax(-131083, 0, 0, Integer.class, Double.class),
        dmmSetFrequencyMax(-131084, 0, 0, Integer.class),
        dmmGetFrequencyMin(-131085, 0, 0, Integer.class, Double.class),
        dmmSetFrequencyMin(-131086, 0, 0, Integer.class),
        dmmGetApertureTime(-131087, 0, 0, Integer.class, Double.class),
        dmmSetApertureTime(-131088, 0, 0, Integer.class),
        dmmGetApertureTimeUnits(-131089, 0, 0, Integer.class, Integer.class),
        dmmGetActualRange(-131090, 0, 0, Integer.class, Double.class),
        dmmGetAutoZeroMode(-131091, 0, 0, Integer.class, Integer.class),
        dmmSetAutoZeroMode(-131092, 0, 0, Integer.class),
        dmmGetPowerLineFrequency(-131093, 0, 0, Integer.class, Double.class),
        dmmSetPowerLineFrequency(-131094, 0, 0, Integer.class),
        /**
         * Four Integers: the leading one, then year, month and day at 1, 2 and 3. These sit one
         * place above the request positions 0, 1 and 2.
         */
        dmmGetCalDate(-131095, 0, 0, Integer.class, Integer.class, Integer.class, Integer.class),
        dmmSetCalDate(-131096, 0, 0, Integer.class),
        dmmGetCalDueDate(-131097, 0, 0, Integer.class, Integer.class, Integer.class, Integer.class),
        dmmSetCalDueDate(-131098, 0, 0, Integer.class),
        dmmSaveCalData(-131099, 0, 0, Integer.class),
        dmmLoadCalData(-131100, 0, 0, Integer.class),
        /**
         * Returns a Float at 1, the same type dmmSetCalData sends at 4, even though the request's
         * range argument is a Double.
         */
        dmmGetCalData(-131101, 0, 0, Integer.class, Float.class),
        dmmSetCalData(-131102, 0, 0, Integer.class),
        dmmGetLowFreqACCalBypassK2(-131103, 0, 0, Integer.class, Boolean.class),
        dmmSetLowFreqACCalBypassK2(-131104, 0, 0, Integer.class),
        dmmGetTimeStamp(-131105, 0, 0, Integer.class, Integer.class, Integer.class),
        dmmGetRangeDelay(-131106, 0, 0, Integer.class, Double.class),
        dmmSetRangeDelay(-131107, 0, 0, Integer.class),
        dmmGetTriggerBuffered(-131108, 0, 0, Integer.class, Boolean.class),
        dmmSetTriggerBuffered(-131109, 0, 0, Integer.class),
        dmmGetState(-131110, 0, 0, Integer.class, Integer.class),
        dmmLoadConfiguration(-131111, 0, 0, Integer.class),
        dmmSaveConfiguration(-131112, 0, 0, Integer.class),
        dmmDeleteConfiguration(-131113, 0, 0, Integer.class),
        dmmDeleteAllConfigurations(-131114, 0, 0, Integer.class),
        dmmGetConfigurationIndex(-131115, 0, 0, Integer.class, Integer.class),
        dmmGetConfigurationFunction(-131116, 0, 0, Integer.class, Integer.class),
        dmmGetConfigurationName(-131117, 0, 0, Integer.class, String.class),
        /**
         * Count at 1 is an Integer, the list at 2 is one String rather than an array, and indices
         * at 3 come as int[].
         */
        dmmGetListOfConfigurations(-131118, 0, 0, Integer.class, Integer.class, String.class,
                int[].class),
        dmmGetJsonConfiguration(-131119, 0, 0, Integer.class, String.class),
        dmmGetIsCJC(-131120, 0, 0, Integer.class, Boolean.class),
        dmmSetIsCJC(-131121, 0, 0, Integer.class),
        /**
         * Two Booleans at 1 and 2.
         */
        dmmGetAdditionalStatus(-131122, 0, 0, Integer.class, Boolean.class, Boolean.class),
        dmmGetDataType(-131123, 0, 0, Integer.class, Integer.class),
        dmmSetDataType(-131124, 0, 0, Integer.class),
        dmmGetVoltageRange(-131125, 0, 0, Integer.class, Double.class),
        dmmSetVoltageRange(-131126, 0, 0, Integer.class),
        dmmGetGain(-131127, 0, 0, Integer.class, Double.class),
        dmmSetGain(-131128, 0, 0, Integer.class),
        dmmGetOffset(-131129, 0, 0, Integer.class, Double.class),
        dmmSetOffset(-131130, 0, 0, Integer.class),
        /**
         * Integers for seconds and nanoseconds at 1 and 2, then the Double value at 3.
         */
        dmmFetchStatistic(-131131, 0, 0, Integer.class, Integer.class, Integer.class, Double.class),
        dmmAbort(-131132, 0, 0, Integer.class),
        dmmInitiate(-131133, 0, 0, Integer.class),
        dmmSendSoftwareTrig(-131134, 0, 0, Integer.class),
        /**
         * After the Integer and a Double elapsed time, the samples come as a double[] at 2, with
         * int[] seconds and nanoseconds at 3 and 4.
         */
        dmmReadFifo(-131135, 0, 0, Integer.class, Double.class, double[].class, int[].class,
                int[].class),
        /**
         * Thirteen types in all. Index 0 is the Integer and 1 the Double elapsed time. Then
         * double[] data at 2, double[] range at 3, int[] function at 4, byte[] limit at 5, and
         * int[] arrays at 6 to 12. Adding or moving a type here shifts every dmmReadFifoEx
         * position constant.
         */
        dmmReadFifoEx(-131136, 0, 0, Integer.class, Double.class, double[].class, double[].class,
                int[].class, byte[].class, int[].class, int[].class, int[].class, int[].class, int[].class, int[].class,
                int[].class),
        dmmGetSampleHighLimit(-131137, 0, 0, Integer.class, Float.class),
        dmmSetSampleHighLimit(-131138, 0, 0, Integer.class),
        dmmGetSampleLowLimit(-131139, 0, 0, Integer.class, Float.class),
        dmmSetSampleLowLimit(-131140, 0, 0, Integer.class),
        dmmGetSampleLimitDest(-131141, 0, 0, Integer.class, Integer.class),
        dmmSetSampleLimitDest(-131142, 0, 0, Integer.class),
        dmmClearFifo(-131143, 0, 0, Integer.class),
        dmmGetFifoCount(-131144, 0, 0, Integer.class, Integer.class),
        dmmGetIsOverRange(-131145, 0, 0, Integer.class, Boolean.class),
        /**
         * Single-reading form: a Double value at 1, then Integer seconds and nanoseconds at 2 and
         * 3.
         */
        dmmGetRecentReading(-131146, 0, 0, Integer.class, Double.class, Integer.class, Integer.class),
        /**
         * Adds Integer function and option at 4 and 5, a Byte limit at 6, and a Double range at 7.
         * These are scalar where the FIFO form has arrays.
         */
        dmmGetRecentReadingEx(-131147, 0, 0, Integer.class, Double.class, Integer.class, Integer.class,
                Integer.class, Integer.class, Byte.class, Double.class),
        dmmGetTriggerCount(-131148, 0, 0, Integer.class, Integer.class),
        dmmSetTriggerCount(-131149, 0, 0, Integer.class),
        dmmGetMeasComplete(-131150, 0, 0, Integer.class, Integer.class),
        dmmSetMeasComplete(-131151, 0, 0, Integer.class),
        dmmGetSampleCount(-131152, 0, 0, Integer.class, Integer.class),
        dmmSetSampleCount(-131153, 0, 0, Integer.class),
        dmmGetSampleInterval(-131154, 0, 0, Integer.class, Double.class),
        dmmSetSampleInterval(-131155, 0, 0, Integer.class),
        dmmGetSampleSource(-131156, 0, 0, Integer.class, Integer.class),
        dmmSetSampleSource(-131157, 0, 0, Integer.class),
        dmmGetSerialNum(-131158, 0, 0, Integer.class, Integer.class),
        dmmSetSerialNum(-131159, 0, 0, Integer.class),
        dmmGetTemperature(-131160, 0, 0, Integer.class, Double.class),
        dmmUpgrade(-131161, 0, 0, Integer.class),
        dmmGetTransducerType(-131162, 0, 0, Integer.class, Integer.class),
        dmmSetTransducerType(-131163, 0, 0, Integer.class),
        dmmGetThermistorResistance(-131164, 0, 0, Integer.class, Double.class),
        dmmSetThermistorResistance(-131165, 0, 0, Integer.class),
        dmmGetThermistorA(-131166, 0, 0, Integer.class, Double.class),
        dmmSetThermistorA(-131167, 0, 0, Integer.class),
        dmmGetThermistorB(-131168, 0, 0, Integer.class, Double.class),
        dmmSetThermistorB(-131169, 0, 0, Integer.class),
        dmmGetThermistorC(-131170, 0, 0, Integer.class, Double.class),
        dmmSetThermistorC(-131171, 0, 0, Integer.class),
        dmmGetFixedRefJunction(-131172, 0, 0, Integer.class, Double.class),
        dmmSetFixedRefJunction(-131173, 0, 0, Integer.class),
        dmmGetRefJunctionType(-131174, 0, 0, Integer.class, Integer.class),
        dmmSetRefJunctionType(-131175, 0, 0, Integer.class),
        dmmGetThermocoupleType(-131176, 0, 0, Integer.class, Integer.class),
        dmmSetThermocoupleType(-131177, 0, 0, Integer.class),
        dmmGetRTDType(-131178, 0, 0, Integer.class, Integer.class),
        dmmSetRTDType(-131179, 0, 0, Integer.class),
        dmmGetRTDAlpha(-131180, 0, 0, Integer.class, Double.class),
        dmmSetRTDAlpha(-131181, 0, 0, Integer.class),
        dmmGetRTDBeta(-131182, 0, 0, Integer.class, Double.class),
        dmmSetRTDBeta(-131183, 0, 0, Integer.class),
        dmmGetRTDDelta(-131184, 0, 0, Integer.class, Double.class),
        dmmSetRTDDelta(-131185, 0, 0, Integer.class),
        dmmGetRTDResistance(-131186, 0, 0, Integer.class, Double.class),
        dmmSetRTDResistance(-131187, 0, 0, Integer.class),
        dmmGetTriggerDelay(-131188, 0, 0, Integer.class, Double.class),
        dmmSetTriggerDelay(-131189, 0, 0, Integer.class),
        dmmGetTriggerSlope(-131190, 0, 0, Integer.class, Integer.class),
        dmmSetTriggerSlope(-131191, 0, 0, Integer.class),
        dmmGetTriggerSource(-131192, 0, 0, Integer.class, Integer.class),
        dmmSetTriggerSource(-131193, 0, 0, Integer.class),
        dmmGetArmDelay(-131194, 0, 0, Integer.class, Double.class),
        dmmSetArmDelay(-131195, 0, 0, Integer.class),
        dmmGetSampleDelay(-131196, 0, 0, Integer.class, Double.class),
        dmmSetSampleDelay(-131197, 0, 0, Integer.class),
        dmmGetArmSource(-131198, 0, 0, Integer.class, Integer.class),
        dmmSetArmSource(-131199, 0, 0, Integer.class),
        dmmGetArmSlope(-131200, 0, 0, Integer.class, Integer.class),
        dmmSetArmSlope(-131201, 0, 0, Integer.class),
        dmmGetSampleSlope(-131202, 0, 0, Integer.class, Integer.class),
        dmmSetSampleSlope(-131203, 0, 0, Integer.class),
        dmmGetArmCount(-131204, 0, 0, Integer.class, Integer.class),
        dmmSetArmCount(-131205, 0, 0, Integer.class),
        dmmGetMeasReference(-131206, 0, 0, Integer.class, Double.class),
        dmmSetMeasReference(-131207, 0, 0, Integer.class),
        dmmGetMeasUnits(-131208, 0, 0, Integer.class, Integer.class),
        dmmSetMeasUnits(-131209, 0, 0, Integer.class),
        dmmGetAfpgaReg(-131210, 0, 0, Integer.class, Integer.class),
        dmmSetAfpgaReg(-131211, 0, 0, Integer.class),
        dmmGetInput(-131212, 0, 0, Integer.class, Integer.class),
        dmmSetInput(-131213, 0, 0, Integer.class),
        /**
         * Returns a double[] at 1, paired with the double[] argument of the request.
         */
        dmmTest(-131214, 0, 0, Integer.class, double[].class),
        /**
         * Opcodes jump to -131329 here, keeping the minus-one-minus relation to request 131328.
         */
        dmmGetHardwareRev(-131329, 0, 0, Integer.class, Integer.class),
        dmmEnterCalMode(-131330, 0, 0, Integer.class),
        /**
         * Last response: -131331 for request 131330.
         */
        dmmExitCalMode(-131331, 0, 0, Integer.class);

        // Value positions within the response; position 0 holds the error code
        public static final int dmmVersion_dFpgaFwVer = 1;
        /**
         * The four version values fill positions 1 to 4, one per Integer after the leading one.
         */
        public static final int dmmVersion_dFpgaVer = 2;
        public static final int dmmVersion_aFpgaVer = 3;
        public static final int dmmVersion_hwVer = 4;
        public static final int dmmGetFunction_function = 1;
        public static final int dmmGetFunctionOption_option = 1;
        public static final int dmmGetRange_range = 1;
        public static final int dmmGetResolution_resolution = 1;
        public static final int dmmGetFrequencyMax_freqMax = 1;
        public static final int dmmGetFrequencyMin_freqMin = 1;
        public static final int dmmGetApertureTime_apertureTime = 1;
        public static final int dmmGetApertureTimeUnits_apertureTimeUnits = 1;
        public static final int dmmGetActualRange_range = 1;
        public static final int dmmGetAutoZeroMode_mode = 1;
        public static final int dmmGetPowerLineFrequency_freq = 1;
        /**
         * Each date field is one higher than its request position, because the response starts
         * with the extra Integer.
         */
        public static final int dmmGetCalDate_year = 1;
        public static final int dmmGetCalDate_month = 2;
        public static final int dmmGetCalDate_day = 3;
        public static final int dmmGetCalDueDate_year = 1;
        public static final int dmmGetCalDueDate_month = 2;
        public static final int dmmGetCalDueDate_day = 3;
        public static final int dmmGetCalData_data = 1;
        public static final int dmmGetLowFreqACCalBypassK2_bypass = 1;
        public static final int dmmGetTimeStamp_sec = 1;
        public static final int dmmGetTimeStamp_nsec = 2;
        public static final int dmmGetRangeDelay_rangeDelay = 1;
        public static final int dmmGetTriggerBuffered_flag = 1;
        public static final int dmmGetState_state = 1;
        public static final int dmmGetConfigurationIndex_configIndex = 1;
        public static final int dmmGetConfigurationFunction_function = 1;
        public static final int dmmGetConfigurationName_configName = 1;
        /**
         * Count, list string and index array at 1, 2 and 3, matching Integer, String and int[].
         */
        public static final int dmmGetListOfConfigurations_numOfConfigs = 1;
        public static final int dmmGetListOfConfigurations_configList = 2;
        public static final int dmmGetListOfConfigurations_configIndex = 3;
        public static final int dmmGetJsonConfiguration_data = 1;
        public static final int dmmGetIsCJC_isCJC = 1;
        public static final int dmmGetAdditionalStatus_waitingForTrigger = 1;
        public static final int dmmGetAdditionalStatus_limitExceeded = 2;
        public static final int dmmGetDataType_type = 1;
        public static final int dmmGetVoltageRange_voltageRange = 1;
        public static final int dmmGetGain_gain = 1;
        public static final int dmmGetOffset_offset = 1;
        public static final int dmmFetchStatistic_sec = 1;
        public static final int dmmFetchStatistic_nsec = 2;
        public static final int dmmFetchStatistic_data = 3;
        /**
         * Positions into the five-type dmmReadFifo list. Data at 2 is the double[].
         */
        public static final int dmmReadFifo_elapsedTimeSec = 1;
        public static final int dmmReadFifo_data = 2;
        public static final int dmmReadFifo_sec = 3;
        public static final int dmmReadFifo_nsec = 4;
        /**
         * Positions 1 to 12 into the thirteen-type dmmReadFifoEx list, kept under the name as
         * spelled.
         */
        public static final int dmmReadFifoEx_elapsedTmeSec = 1;
        public static final int dmmReadFifoEx_data = 2;
        public static final int dmmReadFifoEx_range = 3;
        public static final int dmmReadFifoEx_function = 4;
        public static final int dmmReadFifoEx_limit = 5;
        public static final int dmmReadFifoEx_option = 6;
        public static final int dmmReadFifoEx_sec = 7;
        public static final int dmmReadFifoEx_nsec = 8;
        public static final int dmmReadFifoEx_sigCnt = 9;
        public static final int dmmReadFifoEx_refCnt = 10;
        public static final int dmmReadFifoEx_zeroCnt = 11;
        public static final int dmmReadFifoEx_senseLoCnt = 12;
        public static final int dmmGetSampleHighLimit_limit = 1;
        public static final int dmmGetSampleLowLimit_limit = 1;
        public static final int dmmGetSampleLimitDest_dest = 1;
        public static final int dmmGetFifoCount_count = 1;
        public static final int dmmGetIsOverRange_flag = 1;
        public static final int dmmGetRecentReading_data = 1;
        public static final int dmmGetRecentReading_sec = 2;
        public static final int dmmGetRecentReading_nsec = 3;
        /**
         * Data at 1 through range at 7. Limit at 6 is the Byte.
         */
        public static final int dmmGetRecentReadingEx_data = 1;
        public static final int dmmGetRecentReadingEx_sec = 2;
        public static final int dmmGetRecentReadingEx_nsec = 3;
        public static final int dmmGetRecentReadingEx_function = 4;
        public static final int dmmGetRecentReadingEx_option = 5;
        public static final int dmmGetRecentReadingEx_limit = 6;
        public static final int dmmGetRecentReadingEx_range = 7;
        public static final int dmmGetTriggerCount_count = 1;
        public static final int dmmGetMeasComplete_dest = 1;
        public static final int dmmGetSampleCount_count = 1;
        public static final int dmmGetSampleInterval_sec = 1;
        public static final int dmmGetSampleSource_sampSource = 1;
        public static final int dmmGetSerialNum_serialNumber = 1;
        public static final int dmmGetTemperature_temperature = 1;
        public static final int dmmGetTransducerType_transducerType = 1;
        public static final int dmmGetThermistorResistance_resistance = 1;
        public static final int dmmGetThermistorA_A = 1;
        public static final int dmmGetThermistorB_B = 1;
        public static final int dmmGetThermistorC_C = 1;
        public static final int dmmGetFixedRefJunction_fixedRefJunction = 1;
        public static final int dmmGetRefJunctionType_refJunctionType = 1;
        public static final int dmmGetThermocoupleType_thermocoupleType = 1;
        public static final int dmmGetRTDType_type = 1;
        public static final int dmmGetRTDAlpha_alpha = 1;
        public static final int dmmGetRTDBeta_beta = 1;
        public static final int dmmGetRTDDelta_delta = 1;
        public static final int dmmGetRTDResistance_rtdResistance = 1;
        public static final int dmmGetTriggerDelay_triggerDelay = 1;
        public static final int dmmGetTriggerSlope_slope = 1;
        public static final int dmmGetTriggerSource_trigSource = 1;
        public static final int dmmGetArmDelay_armDelay = 1;
        public static final int dmmGetSampleDelay_sampleDelay = 1;
        public static final int dmmGetArmSource_armSource = 1;
        public static final int dmmGetArmSlope_slope = 1;
        public static final int dmmGetSampleSlope_slope = 1;
        public static final int dmmGetArmCount_count = 1;
        public static final int dmmGetMeasReference_ref = 1;
        public static final int dmmGetMeasUnits_units = 1;
        public static final int dmmGetAfpgaReg_data = 1;
        public static final int dmmGetInput_input = 1;
        public static final int dmmTest_out = 1;
        /**
         * Revision code at 1. Its values line up with VTEXDmmHardwareRevisionEnum codes 0 and 1 by
         * type only.
         */
        public static final int dmmGetHardwareRev_hwRev = 1;

        /**
         * Opcode-only form, which would store a null args array. No Resp constant uses it.
         */
        Resp(int opcode) {
            this(opcode, (Class<?>[])null);
        }

        /**
         * Would supply -1 and null, but every Resp constant calls the four-argument constructor
         * instead.
         */
        Resp(int opcode, Class<?>... args) {
            this(opcode, -1, null, args);
        }

        /**
         * Called by each constant with 0 and 0. retVal is thus the boxed Integer 0, not null as in
         * Req.
         */
        Resp(int opcode, int retIndex, Object retVal, Class<?>... args)
        {
            this.opcode = opcode;
            this.args = args;
            this.retIndex = retIndex;
            this.retVal = retVal;
        }

        /**
         * Negative response opcode.
         */
        @Override
        public final int getOpcode() {
            return opcode;
        }

        /**
         * Stored type list. It begins with Integer.class for every Resp constant.
         */
        @Override
        public final Class<?>[] getArgs() {
            return args;
        }

        /**
         * 0 for every Resp constant, the position of the leading Integer.
         */
        @Override
        public final int getRetIndex() { return retIndex; }

        /**
         * Integer 0 for every Resp constant.
         */
        @Override
        public final Object getRetVal() { return retVal; }

        /**
         * Final, set once per constant.
         */
        private final int opcode;
        private final Class<?>[] args;
        private final int retIndex;
        private final Object retVal;
    }
}
