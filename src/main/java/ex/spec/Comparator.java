/*
 * Defines the message vocabulary for a comparator module's remote API as two enums of
 * Client.OperationTemplate constants. Req lists each request op-code with the Java types of its
 * arguments, in order. Resp lists the reply of the same name with the types of the values that
 * come back. Reply op-codes are the bitwise complement of request op-codes, so each can be derived
 * from the other with a single ~. The nested int constants record the array position of each named
 * argument or reply value. The outer class holds only static constants and cannot be instantiated.
 */
package ex.spec;

import ex.Client;

/**
 * Holder for constants only; the private constructor below blocks instantiation, so every member
 * is reached statically through the class name.
 */
public class Comparator {
    /**
     * Published for other code; neither of these two constants is read inside this class.
     */
    public static final String COMPARATOR_CONFIG_FILENAME = "moduleDefinition.dcf";
    public static final int COMPARATOR_MAX_CAL_SLOT = 8;

    /**
     * Private and empty because the class has no instance state; it only keeps other code from
     * writing new Comparator().
     */
    private Comparator() {}


    //<editor-fold defaultstate="collapsed" desc="API Client channel op-codes.">
    public enum Req implements Client.OperationTemplate {

        /**
         * Each request constant pairs a positive op-code with its argument types. The codes run
         * from 0x50000 upward by one per constant, with no gaps, through 0x50053. They are written
         * out literally, so the enum ordinal is not the op-code and reordering constants changes
         * no code. A constant declared with only an op-code, like this one, resolves to Req(int)
         * rather than the varargs form, and ends up with a null args array instead of an empty
         * one.
         */
        compNull(0x50000),
        compGetNumChannels(0x50001),
        compGetRanges(0x50002),
        compGetDacBits(0x50003),


        /**
         * Each physical setter in this block takes the channel number at slot 0 and the new value
         * at slot 1, matching the _channelNumber = 0 and value = 1 index constants below. Each
         * getter takes only the channel number.
         */
        compSetPhysicalPairedInput(0x50004, Integer.class, Boolean.class),
        compGetPhysicalPairedInput(0x50005, Integer.class),
        compSetPhysicalThreshold(0x50006, Integer.class, Double.class),
        compGetPhysicalThreshold(0x50007, Integer.class),
        compSetPhysicalRange(0x50008, Integer.class, Double.class),
        compGetPhysicalRange(0x50009, Integer.class),
        compSetPhysicalDebounceTime(0x5000A, Integer.class, Double.class),
        compGetPhysicalDebounceTime(0x5000B, Integer.class),
        compSetPhysicalHysteresis(0x5000C, Integer.class, Double.class),
        compGetPhysicalHysteresis(0x5000D, Integer.class),
        compSetPhysicalTriggerOutput(0x5000E, Integer.class, Integer.class),
        compGetPhysicalTriggerOutput(0x5000F, Integer.class),


        /********************** DEPRECATED - Use Physical/Virtual EventGeneration ************************/
        compSetPhysicalEventGeneration_DEPRECATED(0x50010, Integer.class, Integer.class),
        /**
         * Kept with its own op-code alongside its replacements, compSetPhysicalEventGeneration and
         * compGetPhysicalEventGeneration at 0x50045 and 0x50046. Those take the same (Integer,
         * Integer) and (Integer) argument shapes.
         */
        compGetPhysicalEventGeneration_DEPRECATED(0x50011, Integer.class),
        /*************************************************************************************************/


        compSetPhysicalAutoDisableMode(0x50012, Integer.class, Integer.class),
        compGetPhysicalAutoDisableMode(0x50013, Integer.class),


        /**
         * Takes three Integers: the virtual channel number, a mask of physical source channels and
         * a mask of virtual source channels, at slots 0, 1 and 2. It is the only channel setter
         * with more than one value.
         */
        compSetVirtualSourceChannels(0x50014, Integer.class, Integer.class, Integer.class),
        compGetVirtualSourceChannels(0x50015, Integer.class),
        compSetVirtualOrEnabled(0x50016, Integer.class, Boolean.class),
        compGetVirtualOrEnabled(0x50017, Integer.class),
        compSetVirtualTriggerOutput(0x50018, Integer.class, Integer.class),
        compGetVirtualTriggerOutput(0x50019, Integer.class),


        /********************** DEPRECATED - Use Physical/Virtual EventGeneration ************************/
        compSetVirtualEventGeneration_DEPRECATED(0x5001A, Integer.class, Integer.class),
        /**
         * The replacements are compSetVirtualEventGeneration and compGetVirtualEventGeneration at
         * 0x50047 and 0x50048, with identical argument types.
         */
        compGetVirtualEventGeneration_DEPRECATED(0x5001B, Integer.class),
        /*************************************************************************************************/

        compSetVirtualAutoDisableMode(0x5001C, Integer.class, Integer.class),
        compGetVirtualAutoDisableMode(0x5001D, Integer.class),


        /**
         * Takes a physical mask, a virtual mask and a timeout in milliseconds at slots 0 to 2. The
         * _NOLOCK variant at 0x5004D takes the same three plus a Boolean holdIRQ at slot 3.
         */
        compWaitForEvent(0x5001E, Integer.class, Integer.class, Integer.class),


        /**
         * Declared without argument types, so getArgs() returns null for these two. Their replies
         * carry one Integer after the leading slot.
         */
        compGetPhysicalData(0x5001F),
        compGetVirtualData(0x50020),

        compSetBackplaneConnectionEnable(0x50021, Boolean.class),
        compGetBackplaneConnectionEnable(0x50022),

        compSetBackplaneConnectedChannel(0x50023, Integer.class),
        compGetBackplaneConnectedChannel(0x50024),

        compFPTriggerOutClear(0x50025),
        compBPTriggerOutClear(0x50026),


        compSetTriggerLatch(0x50027, Boolean.class),
        compGetTriggerLatch(0x50028),


        compGetFPTriggersAsserted(0x50029),

        compSetBackplaneTriggerOutput(0x5002A, Integer.class),
        compGetBackplaneTriggerOutput(0x5002B),

        compGetEventLogCount(0x5002C),

        compSetEventLogOverflowMode(0x5002D, Integer.class),
        compGetEventLogOverflowMode(0x5002E),
        compEventLogClear(0x5002F),

        compReadLastEvent(0x50030),
        /**
         * Takes a count and a timeout in milliseconds. Its reply uses the same slots 1 to 6 as
         * compReadLastEvent, but each slot is an array.
         */
        compRead(0x50031, Integer.class, Integer.class),

        /**
         * Each of the three configuration calls takes one String name at slot 0; the delete-all
         * and list calls below take no arguments.
         */
        compLoadConfiguration(0x50032, String.class),
        compSaveConfiguration(0x50033, String.class),
        compDeleteConfiguration(0x50034, String.class),


        compDeleteAllConfigurations(0x50035),
        compGetListOfConfigurations(0x50036),


        compSetCalMode(0x50037, Boolean.class),
        compGetCalMode(0x50038),

        compSetDacRaw(0x50039, Integer.class, Integer.class),
        compGetDacRaw(0x5003A, Integer.class),

        /**
         * Arguments in order are channel (Integer), range (Double), type (Integer) and data
         * (Double), at slots 0 to 3. compGetCalConstant takes the first three and gets the Double
         * back at reply slot 1.
         */
        compSetCalConstant(0x5003B, Integer.class, Double.class, Integer.class, Double.class),
        compGetCalConstant(0x5003C, Integer.class, Double.class, Integer.class),

        /**
         * The cal set and password travel as Integers at slots 0 and 1. Only the write call adds a
         * String data payload at slot 2, while read and load take the cal set alone.
         */
        compWriteCalFile(0x5003D, Integer.class, Integer.class, String.class),
        compReadCalFile(0x5003E, Integer.class),
        compSaveCalFile(0x5003F, Integer.class, Integer.class),
        compLoadCalFile(0x50040, Integer.class),

        /**
         * compGetReg takes an address at slot 0; compSetReg takes the address at slot 0 and the
         * data at slot 1.
         */
        compGetReg(0x50041, Integer.class),
        compSetReg(0x50042, Integer.class, Integer.class),

        compSetPhysicalSelfTestInput(0x50043, Integer.class, Boolean.class),
        compGetPhysicalSelfTestInput(0x50044, Integer.class),


        compSetPhysicalEventGeneration(0x50045, Integer.class, Integer.class),
        compGetPhysicalEventGeneration(0x50046, Integer.class),


        compSetVirtualEventGeneration(0x50047, Integer.class, Integer.class),
        compGetVirtualEventGeneration(0x50048, Integer.class),

        compSetPhysicalEnabled(0x50049, Integer.class, Boolean.class),
        compGetPhysicalEnabled(0x5004A, Integer.class),


        compSetVirtualEnabled(0x5004B, Integer.class, Boolean.class),
        compGetVirtualEnabled(0x5004C, Integer.class),

        compWaitForEvent_NOLOCK(0x5004D, Integer.class, Integer.class, Integer.class, Boolean.class),

        /**
         * Each of the three trigger-level setters takes one Integer level at slot 0. Their getters
         * take nothing and return the level at reply slot 1.
         */
        compSetBPTriggerOutputLevel(0x5004E, Integer.class),
        compGetBPTriggerOutputLevel(0x5004F),


        compSetFPLatchedTriggerLevel(0x50050, Integer.class),
        compGetFPLatchedTriggerLevel(0x50051),

        compSetFPUnlatchedTriggerLevel(0x50052, Integer.class),
        compGetFPUnlatchedTriggerLevel(0x50053);

        /**
         * Positions within a request's args array, named <constant>_<argument>. Each value must
         * equal the position of the matching Class in that constant's declaration. For example,
         * compSetCalConstant_data is 3 because Double.class is the fourth type in (Integer,
         * Double, Integer, Double). Nothing in this class derives these numbers from the
         * declarations, so changing an argument list means updating them by hand.
         */
        public static final int compSetPhysicalPairedInput_channelNumber = 0;
        public static final int compSetPhysicalPairedInput_paired = 1;
        public static final int compGetPhysicalPairedInput_channelNumber = 0;
        public static final int compSetPhysicalThreshold_channelNumber = 0;
        public static final int compSetPhysicalThreshold_threshold = 1;
        public static final int compGetPhysicalThreshold_channelNumber = 0;
        public static final int compSetPhysicalRange_channelNumber = 0;
        public static final int compSetPhysicalRange_range = 1;
        public static final int compGetPhysicalRange_channelNumber = 0;
        public static final int compSetPhysicalDebounceTime_channelNumber = 0;
        public static final int compSetPhysicalDebounceTime_debounceTime = 1;
        public static final int compGetPhysicalDebounceTime_channelNumber = 0;
        public static final int compSetPhysicalHysteresis_channelNumber = 0;
        public static final int compSetPhysicalHysteresis_hysteresis = 1;
        public static final int compGetPhysicalHysteresis_channelNumber = 0;
        public static final int compSetPhysicalTriggerOutput_channelNumber = 0;
        public static final int compSetPhysicalTriggerOutput_triggerOutput = 1;
        public static final int compGetPhysicalTriggerOutput_channelNumber = 0;
        public static final int compSetPhysicalEventGeneration_DEPRECATED_channelNumber = 0;
        public static final int compSetPhysicalEventGeneration_DEPRECATED_eventGeneration = 1;
        public static final int compGetPhysicalEventGeneration_DEPRECATED_channelNumber = 0;
        public static final int compSetPhysicalAutoDisableMode_channelNumber = 0;
        public static final int compSetPhysicalAutoDisableMode_mode = 1;
        public static final int compGetPhysicalAutoDisableMode_channelNumber = 0;
        public static final int compSetVirtualSourceChannels_channelNumber = 0;
        public static final int compSetVirtualSourceChannels_physicalChannelsMask = 1;
        public static final int compSetVirtualSourceChannels_virtualChannelsMask = 2;
        public static final int compGetVirtualSourceChannels_channelNumber = 0;
        public static final int compSetVirtualOrEnabled_vChannelNumber = 0;
        public static final int compSetVirtualOrEnabled_orEnabled = 1;
        public static final int compGetVirtualOrEnabled_vChannelNumber = 0;
        public static final int compSetVirtualTriggerOutput_channelNumber = 0;
        public static final int compSetVirtualTriggerOutput_triggerOutput = 1;
        public static final int compGetVirtualTriggerOutput_channelNumber = 0;
        public static final int compSetVirtualEventGeneration_DEPRECATED_channelNumber = 0;
        public static final int compSetVirtualEventGeneration_DEPRECATED_eventGeneration = 1;
        public static final int compGetVirtualEventGeneration_DEPRECATED_channelNumber = 0;
        public static final int compSetVirtualAutoDisableMode_channelNumber = 0;
        public static final int compSetVirtualAutoDisableMode_mode = 1;
        public static final int compGetVirtualAutoDisableMode_channelNumber = 0;
        public static final int compWaitForEvent_physicalMask = 0;
        public static final int compWaitForEvent_virtualMask = 1;
        public static final int compWaitForEvent_timeoutMilliseconds = 2;
        public static final int compSetBackplaneConnectionEnable_enable = 0;
        public static final int compSetBackplaneConnectedChannel_channel = 0;
        public static final int compSetTriggerLatch_latch = 0;
        public static final int compSetBackplaneTriggerOutput_trigger = 0;
        public static final int compSetEventLogOverflowMode_mode = 0;
        public static final int compRead_count = 0;
        public static final int compRead_timeoutMilliseconds = 1;
        public static final int compLoadConfiguration_configName = 0;
        public static final int compSaveConfiguration_configName = 0;
        public static final int compDeleteConfiguration_configName = 0;
        public static final int compSetCalMode_enabled = 0;
        public static final int compSetDacRaw_channel = 0;
        public static final int compSetDacRaw_dacRaw = 1;
        public static final int compGetDacRaw_channel = 0;
        public static final int compSetCalConstant_channel = 0;
        public static final int compSetCalConstant_range = 1;
        public static final int compSetCalConstant_type = 2;
        public static final int compSetCalConstant_data = 3;
        public static final int compGetCalConstant_channel = 0;
        public static final int compGetCalConstant_range = 1;
        public static final int compGetCalConstant_type = 2;
        public static final int compWriteCalFile_calSet = 0;
        public static final int compWriteCalFile_password = 1;
        public static final int compWriteCalFile_data = 2;
        public static final int compReadCalFile_calSet = 0;
        public static final int compSaveCalFile_calSet = 0;
        public static final int compSaveCalFile_password = 1;
        public static final int compLoadCalFile_calSet = 0;
        public static final int compGetReg_addr = 0;
        public static final int compSetReg_addr = 0;
        public static final int compSetReg_data = 1;
        public static final int compSetPhysicalSelfTestInput_channel = 0;
        public static final int compSetPhysicalSelfTestInput_enabled = 1;
        public static final int compGetPhysicalSelfTestInput_channel = 0;
        public static final int compSetPhysicalEventGeneration_channelNumber = 0;
        public static final int compSetPhysicalEventGeneration_eventGeneration = 1;
        public static final int compGetPhysicalEventGeneration_channelNumber = 0;
        public static final int compSetVirtualEventGeneration_channelNumber = 0;
        public static final int compSetVirtualEventGeneration_eventGeneration = 1;
        public static final int compGetVirtualEventGeneration_channelNumber = 0;
        public static final int compSetPhysicalEnabled_channelNumber = 0;
        public static final int compSetPhysicalEnabled_enabled = 1;
        public static final int compGetPhysicalEnabled_channelNumber = 0;
        public static final int compSetVirtualEnabled_channelNumber = 0;
        public static final int compSetVirtualEnabled_enabled = 1;
        public static final int compGetVirtualEnabled_channelNumber = 0;
        public static final int compWaitForEvent_NOLOCK_physicalMask = 0;
        public static final int compWaitForEvent_NOLOCK_virtualMask = 1;
        public static final int compWaitForEvent_NOLOCK_timeoutMilliseconds = 2;
        public static final int compWaitForEvent_NOLOCK_holdIRQ = 3;
        public static final int compSetBPTriggerOutputLevel_triggerLevel = 0;
        public static final int compSetFPLatchedTriggerLevel_triggerLevel = 0;
        public static final int compSetFPUnlatchedTriggerLevel_triggerLevel = 0;

        /**
         * Set once in the constructor and shared by every user of the constant. For Req, retIndex
         * is always -1 and retVal always null, because no request constant is declared with the
         * four-argument constructor.
         */
        private final int opcode;
        private final Class<?>[] args;
        private final int retIndex;
        private final Object retVal;

        /**
         * The cast makes the varargs constructor receive null itself rather than a one-element
         * array holding null. That is why argument-less requests end with args == null.
         */
        Req(int opcode) {
            this(opcode, (Class<?>[]) null);
        }


        /**
         * Supplies the defaults retIndex -1 and retVal null. Every request constant reaches the
         * full constructor through here, either directly or through Req(int).
         */
        Req(int opcode, Class<?>... args) {
            this(opcode, -1, null, args);
        }

        /**
         * Stores the array reference as given, without copying. The array built for each
         * constant's varargs is therefore the same object getArgs() later hands out.
         */
        Req(int opcode, int retIndex, Object retVal, Class<?>... args) {
            this.opcode = opcode;
            this.args = args;
            this.retIndex = retIndex;
            this.retVal = retVal;
        }

        /**
         * The Resp constant of the same name holds ~ of this value; for compRead, 0x50031 maps to
         * ~0x50031, which is -0x50032.
         */
        @Override
        public final int getOpcode() {
            return opcode;
        }

        /**
         * Returns the stored array itself, so callers share it with every other user of this
         * constant and must treat it as read-only. It is null for requests declared without
         * argument types.
         */
        @Override
        public final Class<?>[] getArgs() {
            return args;
        }

        /**
         * Always -1 for request constants, as set by the varargs constructor.
         */
        @Override
        public final int getRetIndex() {
            return retIndex;
        }

        @Override
        public final Object getRetVal() {
            return retVal;
        }
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="API Server channel op-codes.">
    public enum Resp implements Client.OperationTemplate {

        // Response op-codes are the bitwise complement of the matching request op-codes.
        compNull(~0x50000, 0, 0, Integer.class),
        /**
         * Reply constants, named like their requests. Every reply's type list starts with Integer,
         * so the named index constants below start at 1. Op-codes are negative: ~0x50001 equals
         * -0x50002, which is -327682, so they never collide with the positive request codes. Most
         * entries pass retIndex 0 and retVal 0 before their types; entries written without that
         * pair get -1 and null.
         */
        compGetNumChannels(~0x50001, 0, 0, Integer.class, Integer.class, Integer.class),

        /**
         * The available ranges come back as one double[] at slot 1, not as separate Double values.
         */
        compGetRanges(~0x50002, 0, 0, Integer.class, double[].class),

        compGetDacBits(~0x50003, 0, 0, Integer.class, Integer.class),

        compSetPhysicalPairedInput(~0x50004, 0, 0, Integer.class),

        compGetPhysicalPairedInput(~0x50005, 0, 0, Integer.class, Boolean.class),

        compSetPhysicalThreshold(~0x50006, 0, 0, Integer.class),
        compGetPhysicalThreshold(~0x50007, 0, 0, Integer.class, Double.class),

        compSetPhysicalRange(~0x50008, 0, 0, Integer.class),
        compGetPhysicalRange(~0x50009, 0, 0, Integer.class, Double.class),

        compSetPhysicalDebounceTime(~0x5000A, 0, 0, Integer.class),
        compGetPhysicalDebounceTime(~0x5000B, 0, 0, Integer.class, Double.class),

        /**
         * Declared without the 0, 0 pair, so both hysteresis replies report retIndex -1 and retVal
         * null, unlike their neighbours.
         */
        compSetPhysicalHysteresis(~0x5000C, Integer.class),
        compGetPhysicalHysteresis(~0x5000D, Integer.class, Double.class),

        compSetPhysicalTriggerOutput(~0x5000E, 0, 0, Integer.class),
        compGetPhysicalTriggerOutput(~0x5000F, 0, 0, Integer.class, Integer.class),

        /********************** DEPRECATED - Use Physical/Virtual EventGeneration ************************/
        compSetPhysicalEventGeneration_DEPRECATED(~0x50010, 0, 0, Integer.class),

        /**
         * Same reply types as compGetPhysicalEventGeneration at ~0x50046, one Integer after the
         * leading slot.
         */
        compGetPhysicalEventGeneration_DEPRECATED(~0x50011, 0, 0, Integer.class, Integer.class),
        /*************************************************************************************************/

        compSetPhysicalAutoDisableMode(~0x50012, 0, 0, Integer.class),

        compGetPhysicalAutoDisableMode(~0x50013, 0, 0, Integer.class, Integer.class),

        compSetVirtualSourceChannels(~0x50014, 0, 0, Integer.class),

        /**
         * Returns the two source masks at slots 1 and 2, mirroring the request's slots 1 and 2;
         * the channel number is not echoed back.
         */
        compGetVirtualSourceChannels(~0x50015, 0, 0, Integer.class, Integer.class, Integer.class),

        compSetVirtualOrEnabled(~0x50016, 0, 0, Integer.class),
        compGetVirtualOrEnabled(~0x50017, 0, 0, Integer.class, Boolean.class),

        compSetVirtualTriggerOutput(~0x50018, 0, 0, Integer.class),
        compGetVirtualTriggerOutput(~0x50019, 0, 0, Integer.class, Integer.class),

        /********************** DEPRECATED - Use Physical/Virtual EventGeneration ************************/
        compSetVirtualEventGeneration_DEPRECATED(~0x5001A, 0, 0, Integer.class),
        compGetVirtualEventGeneration_DEPRECATED(~0x5001B, 0, 0, Integer.class, Integer.class),
        /*************************************************************************************************/

        compSetVirtualAutoDisableMode(~0x5001C, 0, 0, Integer.class),

        compGetVirtualAutoDisableMode(~0x5001D, 0, 0, Integer.class, Integer.class),


        /**
         * Returns the physical events at slot 1 and the virtual events at slot 2 as Integers.
         */
        compWaitForEvent(~0x5001E, 0, 0, Integer.class, Integer.class, Integer.class),

        compGetPhysicalData(~0x5001F, 0, 0, Integer.class, Integer.class),

        compGetVirtualData(~0x50020, 0, 0, Integer.class, Integer.class),

        compSetBackplaneConnectionEnable(~0x50021, 0, 0, Integer.class),

        compGetBackplaneConnectionEnable(~0x50022, 0, 0, Integer.class, Boolean.class),

        compSetBackplaneConnectedChannel(~0x50023, 0, 0, Integer.class),

        compGetBackplaneConnectedChannel(~0x50024, 0, 0, Integer.class, Integer.class),

        compFPTriggerOutClear(~0x50025, 0, 0, Integer.class),
        compBPTriggerOutClear(~0x50026, 0, 0, Integer.class),

        compSetTriggerLatch(~0x50027, 0, 0, Integer.class),

        compGetTriggerLatch(~0x50028, 0, 0, Integer.class, Boolean.class),


        /**
         * Two Booleans follow the leading Integer: the latched state at slot 1 and the unlatched
         * state at slot 2.
         */
        compGetFPTriggersAsserted(~0x50029, 0, 0, Integer.class, Boolean.class, Boolean.class),

        compSetBackplaneTriggerOutput(~0x5002A, 0, 0, Integer.class),

        compGetBackplaneTriggerOutput(~0x5002B, 0, 0, Integer.class, Integer.class),

        compGetEventLogCount(~0x5002C, 0, 0, Integer.class, Integer.class),

        compSetEventLogOverflowMode(~0x5002D, 0, 0, Integer.class),

        compGetEventLogOverflowMode(~0x5002E, 0, 0, Integer.class, Integer.class),

        compEventLogClear(~0x5002F, 0, 0, Integer.class),

        /**
         * Six values follow the leading Integer: physical and virtual channel masks, physical and
         * virtual data, then time as seconds and a fraction, at slots 1 to 6. The first four are
         * Integers and the last two Doubles.
         */
        compReadLastEvent(~0x50030, 0, 0, Integer.class, Integer.class, Integer.class, Integer.class, Integer.class, Double.class, Double.class),

        /**
         * Same slot layout as compReadLastEvent, but each slot holds an int[] or double[] instead
         * of a single value, so the index constants for the two replies are identical.
         */
        compRead(~0x50031, 0, 0, Integer.class, int[].class, int[].class, int[].class, int[].class, double[].class, double[].class),

        compLoadConfiguration(~0x50032, 0, 0, Integer.class),
        compSaveConfiguration(~0x50033, 0, 0, Integer.class),
        compDeleteConfiguration(~0x50034, 0, 0, Integer.class),
        compDeleteAllConfigurations(~0x50035, 0, 0, Integer.class),

        /**
         * Returns the number of configurations at slot 1 and the names as a single String at slot
         * 2, not as a String array.
         */
        compGetListOfConfigurations(~0x50036, 0, 0, Integer.class, Integer.class, String.class),

        /**
         * From here through compGetPhysicalSelfTestInput, each reply is built without the 0, 0
         * pair, so each reports retIndex -1 and retVal null.
         */
        compSetCalMode(~0x50037, Integer.class),

        compGetCalMode(~0x50038, Integer.class, Boolean.class),

        compSetDacRaw(~0x50039, Integer.class),

        compGetDacRaw(~0x5003A, Integer.class, Integer.class),

        compSetCalConstant(~0x5003B, Integer.class),

        compGetCalConstant(~0x5003C, Integer.class, Double.class),

        compWriteCalFile(~0x5003D, Integer.class),
        compReadCalFile(~0x5003E, Integer.class, String.class),

        compSaveCalFile(~0x5003F, Integer.class),
        compLoadCalFile(~0x50040, Integer.class),

        compGetReg(~0x50041, Integer.class, Integer.class),

        compSetReg(~0x50042, Integer.class),
        compSetPhysicalSelfTestInput(~0x50043, Integer.class),

        compGetPhysicalSelfTestInput(~0x50044, Integer.class, Boolean.class),


        /**
         * The 0, 0 pair resumes here. These four replies have the same types as the deprecated
         * ones at ~0x50010, ~0x50011, ~0x5001A and ~0x5001B.
         */
        compSetPhysicalEventGeneration(~0x50045, 0, 0, Integer.class),

        compGetPhysicalEventGeneration(~0x50046, 0, 0, Integer.class, Integer.class),

        compSetVirtualEventGeneration(~0x50047, 0, 0, Integer.class),

        compGetVirtualEventGeneration(~0x50048, 0, 0, Integer.class, Integer.class),


        compSetPhysicalEnabled(~0x50049, 0, 0, Integer.class),

        compGetPhysicalEnabled(~0x5004A, 0, 0, Integer.class, Boolean.class),


        compSetVirtualEnabled(~0x5004B, 0, 0, Integer.class),

        compGetVirtualEnabled(~0x5004C, 0, 0, Integer.class, Boolean.class),

        /**
         * Same three Integers as compWaitForEvent; the request's extra holdIRQ argument has no
         * counterpart in the reply.
         */
        compWaitForEvent_NOLOCK(~0x5004D, 0, 0, Integer.class, Integer.class, Integer.class),

        compSetBPTriggerOutputLevel(~0x5004E, 0, 0, Integer.class),

        compGetBPTriggerOutputLevel(~0x5004F, 0, 0, Integer.class, Integer.class),


        compSetFPLatchedTriggerLevel(~0x50050, 0, 0, Integer.class),

        compGetFPLatchedTriggerLevel(~0x50051, 0, 0, Integer.class, Integer.class),


        compSetFPUnlatchedTriggerLevel(~0x50052, 0, 0, Integer.class),

        compGetFPUnlatchedTriggerLevel(~0x50053, 0, 0, Integer.class, Integer.class);

        /**
         * Positions within a reply's args array. Slot 0 is always the leading Integer, so every
         * value here is 1 or more. For example, compGetNumChannels has types (Integer, Integer,
         * Integer), so the physical count sits at 1 and the virtual count at 2.
         */
        public static final int compGetNumChannels_phys = 1;
        public static final int compGetNumChannels_virt = 2;
        public static final int compGetRanges_ranges = 1;
        public static final int compGetDacBits_bits = 1;
        public static final int compGetPhysicalPairedInput_paired = 1;
        public static final int compGetPhysicalThreshold_threshold = 1;
        public static final int compGetPhysicalRange_range = 1;
        public static final int compGetPhysicalDebounceTime_debounceTime = 1;
        public static final int compGetPhysicalHysteresis_hysteresis = 1;
        public static final int compGetPhysicalTriggerOutput_triggerOutput = 1;
        public static final int compGetPhysicalEventGeneration_DEPRECATED_eventGeneration = 1;
        public static final int compGetPhysicalAutoDisableMode_mode = 1;
        public static final int compGetVirtualSourceChannels_physicalChannelsMask = 1;
        public static final int compGetVirtualSourceChannels_virtualChannelsMask = 2;
        public static final int compGetVirtualOrEnabled_orEnabled = 1;
        public static final int compGetVirtualTriggerOutput_triggerOutput = 1;
        public static final int compGetVirtualEventGeneration_DEPRECATED_eventGeneration = 1;
        public static final int compGetVirtualAutoDisableMode_mode = 1;
        public static final int compWaitForEvent_physicalEvents = 1;
        public static final int compWaitForEvent_virtualEvents = 2;
        public static final int compGetPhysicalData_physicalData = 1;
        public static final int compGetVirtualData_virtualData = 1;
        public static final int compGetBackplaneConnectionEnable_enable = 1;
        public static final int compGetBackplaneConnectedChannel_channel = 1;
        public static final int compGetTriggerLatch_latch = 1;
        public static final int compGetFPTriggersAsserted_latched = 1;
        public static final int compGetFPTriggersAsserted_unlatched = 2;
        public static final int compGetBackplaneTriggerOutput_trigger = 1;
        public static final int compGetEventLogCount_eventLogCount = 1;
        public static final int compGetEventLogOverflowMode_mode = 1;
        public static final int compReadLastEvent_phyChannelsMask = 1;
        public static final int compReadLastEvent_virChannelMask = 2;
        public static final int compReadLastEvent_phyData = 3;
        public static final int compReadLastEvent_virData = 4;
        public static final int compReadLastEvent_timeSecs = 5;
        public static final int compReadLastEvent_timeFractions = 6;
        public static final int compRead_phyChannelsMask = 1;
        public static final int compRead_virChannelMask = 2;
        public static final int compRead_phyData = 3;
        public static final int compRead_virData = 4;
        public static final int compRead_timeSecs = 5;
        public static final int compRead_timeFractions = 6;
        public static final int compGetListOfConfigurations_numOfConfigs = 1;
        public static final int compGetListOfConfigurations_configList = 2;
        public static final int compGetCalMode_enabled = 1;
        public static final int compGetDacRaw_dacRaw = 1;
        public static final int compGetCalConstant_data = 1;
        public static final int compReadCalFile_data = 1;
        public static final int compGetReg_data = 1;
        public static final int compGetPhysicalSelfTestInput_enabled = 1;
        public static final int compGetPhysicalEventGeneration_eventGeneration = 1;
        public static final int compGetVirtualEventGeneration_eventGeneration = 1;
        public static final int compGetPhysicalEnabled_enabled = 1;
        public static final int compGetVirtualEnabled_enabled = 1;
        public static final int compWaitForEvent_NOLOCK_physicalEvents = 1;
        public static final int compWaitForEvent_NOLOCK_virtualEvents = 2;
        public static final int compGetBPTriggerOutputLevel_triggerLevel = 1;
        public static final int compGetFPLatchedTriggerLevel_triggerLevel = 1;
        public static final int compGetFPUnlatchedTriggerLevel_triggerLevel = 1;

        /**
         * Unlike Req, these vary by constant. Entries declared with the 0, 0 pair get retIndex 0
         * and retVal Integer 0; the rest get -1 and null.
         */
        private final int opcode;
        private final Class<?>[] args;
        private final int retIndex;
        private final Object retVal;

        /**
         * No reply constant uses this form, since every reply declares at least one type. It would
         * leave args null.
         */
        Resp(int opcode) {
            this(opcode, (Class<?>[]) null);
        }


        /**
         * Used by the hysteresis, calibration, register and self-test replies; sets retIndex -1
         * and retVal null.
         */
        Resp(int opcode, Class<?>... args) {
            this(opcode, -1, null, args);
        }

        /**
         * A literal 0 passed as retVal is autoboxed to Integer 0. The types array is stored
         * without copying.
         */
        Resp(int opcode, int retIndex, Object retVal, Class<?>... args) {
            this.opcode = opcode;
            this.args = args;
            this.retIndex = retIndex;
            this.retVal = retVal;
        }

        @Override
        public final int getOpcode() {
            return opcode;
        }

        /**
         * Returns the shared array itself; for replies it is never null, because every constant
         * lists at least its leading Integer.
         */
        @Override
        public final Class<?>[] getArgs() {
            return args;
        }

        /**
         * Returns 0 or -1 depending on whether the constant was declared with the 0, 0 pair.
         */
        @Override
        public final int getRetIndex() {
            return retIndex;
        }

        /**
         * Returns Integer 0 alongside retIndex 0, or null alongside -1; the two always come from
         * the same constructor call.
         */
        @Override
        public final Object getRetVal() {
            return retVal;
        }
    }
    //</editor-fold>
}
