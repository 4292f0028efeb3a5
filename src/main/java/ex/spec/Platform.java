package ex.spec;

import ex.Client;

public class Platform {

    private Platform() {}


    //<editor-fold defaultstate="collapsed" desc="API Client channel op-codes.">
    public enum Req implements Client.OperationTemplate {

        /**
         * The single Integer argument of platGetModuleModel, platGetModuleVersion and platReset is
         * the chassis number that PlatformCore passes.
         */
        platGetModuleModel(0x10001, Integer.class),
        platGetModuleVersion(0x10002, Integer.class),
        platGetFirmwareVersion(0x10003),
        platGetModuleSerial(0x10004),
        platReset(0x10005, Integer.class),
        platSelfTest(0x10006),
        platLock(0x10007),
        platUnlock(0x10008),
        platGetUptime(0x10009);

        private final int opcode;
        private final Class<?>[] args;
        private final int retIndex;
        private final Object retVal;

        Req(int opcode) {
            this(opcode, (Class<?>[]) null);
        }

        Req(int opcode, Class<?>... args) {
            this(opcode, -1, null, args);
        }

        Req(int opcode, int retIndex, Object retVal, Class<?>... args) {
            this.opcode = opcode;
            this.args = args;
            this.retIndex = retIndex;
            this.retVal = retVal;
        }

        @Override
        public final int getOpcode() {
            return opcode;
        }

        @Override
        public final Class<?>[] getArgs() {
            return args;
        }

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
        platGetModuleModel(~0x10001, 0, 0, Integer.class, String.class),
        platGetModuleVersion(~0x10002, 0, 0, Integer.class, String.class),
        platGetFirmwareVersion(~0x10003, 0, 0, Integer.class, String.class),
        platGetModuleSerial(~0x10004, 0, 0, Integer.class, String.class),
        platReset(~0x10005, 0, 0, Integer.class),
        platSelfTest(~0x10006, 0, 0, Integer.class, Integer.class, String.class),
        platLock(~0x10007, 0, 0, Integer.class),
        platUnlock(~0x10008, 0, 0, Integer.class),
        platGetUptime(~0x10009, 0, 0, Integer.class, Double.class);

        /**
         * Indices into the reply arguments; index 0 holds the leading Integer, so values start at
         * 1, and platSelfTest's message follows its code at 2.
         */
        public static final int platGetModuleModel_model = 1;
        public static final int platGetModuleVersion_version = 1;
        public static final int platGetFirmwareVersion_version = 1;
        public static final int platGetModuleSerial_serial = 1;
        public static final int platSelfTest_code = 1;
        public static final int platSelfTest_message = 2;
        public static final int platGetUptime_seconds = 1;

        private final int opcode;
        private final Class<?>[] args;
        private final int retIndex;
        private final Object retVal;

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

        @Override
        public final Class<?>[] getArgs() {
            return args;
        }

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
}
