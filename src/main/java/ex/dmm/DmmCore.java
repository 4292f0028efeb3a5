/*
 * Drives a digital multimeter module reached through a Client, using static request/response
 * helpers. Each setter sends one request operation to a slot and waits for its matching response.
 * The nested settings classes batch several get requests into one opSendRecv exchange and decode
 * the reply arguments, by position, into enums and numbers. A one-time init reads the module's
 * hardware revision on a Swing background worker and then builds the per-function option and range
 * tables behind optionsFor and rangesFor; the Status and BasicSettings readers need those tables
 * to decode ranges. The rest formats readings for display, maps resolution digits to aperture
 * settings and probes lock ownership.
 */
package ex.dmm;

import ex.Client;
import ex.Sfp;
import ex.Slot;
import ex.platform.PlatformCore;
import ex.spec.Dmm;
import ex.spec.DmmConstants;
import ex.util.Timestamp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static or a nested type. The shared mutable state is the two lookup maps plus
 * hwrev. init fills them, and later range decoding, unit formatting and option listing read them.
 */
public class DmmCore {

    // Map of function:options
    private static Map<DmmConstants.VTEXDmmFunctionEnum, Set<DmmConstants.VTEXDmmFunctionOptionEnum>> optionMap = null;

    // Map of function:range
    private static Map<DmmConstants.VTEXDmmFunctionEnum, Set<Dmm.VTEXDmmRangeEnum>> rangeMap = null;

    // Never create this class
    private DmmCore() {
    }

    /**
     * Builds the function-to-options table keyed by the function enum. It only reads constants, so
     * its result does not depend on hwrev. Functions with no put here get null from optionsFor
     * rather than an empty set.
     */
    private static void initOptionMap() {
        // Set up map of function:options
        optionMap = new EnumMap<>(DmmConstants.VTEXDmmFunctionEnum.class);

        // Each value set is wrapped unmodifiable so that callers of optionsFor cannot change the
        // shared table through the returned reference.
        Set<DmmConstants.VTEXDmmFunctionOptionEnum> options = Collections.unmodifiableSet(EnumSet.of(
                DmmConstants.VTEXDmmFunctionOptionEnum.VTEXDmmFunctionOptionDCExtProbeOff,
                DmmConstants.VTEXDmmFunctionOptionEnum.VTEXDmmFunctionOptionDCExtProbeOn));
        optionMap.put(DmmConstants.VTEXDmmFunctionEnum.VTEXDmmFunctionDCVolts, options);

        options = Collections.unmodifiableSet(EnumSet.of(DmmConstants.VTEXDmmFunctionOptionEnum.VTEXDmmFunctionOptionNone));
        optionMap.put(DmmConstants.VTEXDmmFunctionEnum.VTEXDmmFunctionDCCurrent, options);

        options = Collections.unmodifiableSet(EnumSet.of(DmmConstants.VTEXDmmFunctionOptionEnum.VTEXDmmFunctionOptionACFilterLow,
                DmmConstants.VTEXDmmFunctionOptionEnum.VTEXDmmFunctionOptionACFilterMedium,
                DmmConstants.VTEXDmmFunctionOptionEnum.VTEXDmmFunctionOptionACFilterHigh));
        optionMap.put(DmmConstants.VTEXDmmFunctionEnum.VTEXDmmFunctionACVolts, options);
        // AC volts and AC current share one set instance, and so do the two resistance functions
        // and frequency and period below. Changing the contents for one of the pair changes both.
        optionMap.put(DmmConstants.VTEXDmmFunctionEnum.VTEXDmmFunctionACCurrent, options);

        options = Collections.unmodifiableSet(EnumSet.of(DmmConstants.VTEXDmmFunctionOptionEnum.VTEXDmmFunctionOptionResTestCurrentLow,
                DmmConstants.VTEXDmmFunctionOptionEnum.VTEXDmmFunctionOptionResTestCurrentHigh));
        optionMap.put(DmmConstants.VTEXDmmFunctionEnum.VTEXDmmFunction2WireRes, options);
        optionMap.put(DmmConstants.VTEXDmmFunctionEnum.VTEXDmmFunction4WireRes, options);

        options = Collections.unmodifiableSet(EnumSet.of(DmmConstants.VTEXDmmFunctionOptionEnum.VTEXDmmFunctionOptionFreqFast,
                DmmConstants.VTEXDmmFunctionOptionEnum.VTEXDmmFunctionOptionFreqMedium,
                DmmConstants.VTEXDmmFunctionOptionEnum.VTEXDmmFunctionOptionFreqSlow,
                DmmConstants.VTEXDmmFunctionOptionEnum.VTEXDmmFunctionOptionFreqUser));
        optionMap.put(DmmConstants.VTEXDmmFunctionEnum.VTEXDmmFunctionFreq, options);
        optionMap.put(DmmConstants.VTEXDmmFunctionEnum.VTEXDmmFunctionPeriod, options);

        // Temperature gets an empty set rather than no entry, so a caller iterating optionsFor for
        // temperature sees zero options instead of a null.
        options = Collections.<DmmConstants.VTEXDmmFunctionOptionEnum>emptySet();
        optionMap.put(DmmConstants.VTEXDmmFunctionEnum.VTEXDmmFunctionTemperature, options);
    }

    /**
     * Builds the function-to-ranges table. Each set also carries the three internal auto-range
     * entries, so that a range value reported by the module while auto-ranging still decodes
     * through rangesFor. Only the resistance sets depend on hwrev, so hwrev must already hold the
     * module's revision when this runs.
     */
    private static void initRangeMap() {
        // Set up map of function:ranges
        rangeMap = new EnumMap<>(DmmConstants.VTEXDmmFunctionEnum.class);

        Set<Dmm.VTEXDmmRangeEnum> ranges = Collections.unmodifiableSet(EnumSet.of(
                Dmm.VTEXDmmRangeEnum.VTEXDmmDCVoltsRange100mV, Dmm.VTEXDmmRangeEnum.VTEXDmmDCVoltsRange1V,
                Dmm.VTEXDmmRangeEnum.VTEXDmmDCVoltsRange10V, Dmm.VTEXDmmRangeEnum.VTEXDmmDCVoltsRange100V,
                Dmm.VTEXDmmRangeEnum.VTEXDmmDCVoltsRange300V, Dmm.VTEXDmmRangeEnum.VTEXDmmInternalAutoRangeOn,
                Dmm.VTEXDmmRangeEnum.VTEXDmmInternalAutoRangeOnce, Dmm.VTEXDmmRangeEnum.VTEXDmmInternalAutoRangeOff));
        rangeMap.put(DmmConstants.VTEXDmmFunctionEnum.VTEXDmmFunctionDCVolts, ranges);

        ranges = Collections.unmodifiableSet(EnumSet.of(Dmm.VTEXDmmRangeEnum.VTEXDmmDCCurrentRange1mA,
                Dmm.VTEXDmmRangeEnum.VTEXDmmDCCurrentRange10mA, Dmm.VTEXDmmRangeEnum.VTEXDmmDCCurrentRange100mA,
                Dmm.VTEXDmmRangeEnum.VTEXDmmDCCurrentRange1A, Dmm.VTEXDmmRangeEnum.VTEXDmmDCCurrentRange3A,
                Dmm.VTEXDmmRangeEnum.VTEXDmmInternalAutoRangeOn, Dmm.VTEXDmmRangeEnum.VTEXDmmInternalAutoRangeOnce,
                Dmm.VTEXDmmRangeEnum.VTEXDmmInternalAutoRangeOff));
        rangeMap.put(DmmConstants.VTEXDmmFunctionEnum.VTEXDmmFunctionDCCurrent, ranges);

        ranges = Collections.unmodifiableSet(EnumSet.of(Dmm.VTEXDmmRangeEnum.VTEXDmmACVoltsRange100mV,
                Dmm.VTEXDmmRangeEnum.VTEXDmmACVoltsRange1V, Dmm.VTEXDmmRangeEnum.VTEXDmmACVoltsRange10V,
                Dmm.VTEXDmmRangeEnum.VTEXDmmACVoltsRange100V, Dmm.VTEXDmmRangeEnum.VTEXDmmACVoltsRange300V,
                Dmm.VTEXDmmRangeEnum.VTEXDmmInternalAutoRangeOn, Dmm.VTEXDmmRangeEnum.VTEXDmmInternalAutoRangeOnce,
                Dmm.VTEXDmmRangeEnum.VTEXDmmInternalAutoRangeOff));
        rangeMap.put(DmmConstants.VTEXDmmFunctionEnum.VTEXDmmFunctionACVolts, ranges);

        ranges = Collections.unmodifiableSet(EnumSet.of(Dmm.VTEXDmmRangeEnum.VTEXDmmACCurrentRange10mA,
                Dmm.VTEXDmmRangeEnum.VTEXDmmACCurrentRange100mA, Dmm.VTEXDmmRangeEnum.VTEXDmmACCurrentRange1A,
                Dmm.VTEXDmmRangeEnum.VTEXDmmACCurrentRange3A, Dmm.VTEXDmmRangeEnum.VTEXDmmInternalAutoRangeOn,
                Dmm.VTEXDmmRangeEnum.VTEXDmmInternalAutoRangeOnce, Dmm.VTEXDmmRangeEnum.VTEXDmmInternalAutoRangeOff));
        rangeMap.put(DmmConstants.VTEXDmmFunctionEnum.VTEXDmmFunctionACCurrent, ranges);

        // Revision B adds a 10-ohm range to both resistance functions and gives 4-wire the 1 M to
        // 100 M ranges. Any other revision value, including A, takes the default branch.
        switch (hwrev) {
            case VTEXDmmHardwareRevisionB: {
                ranges = Collections.unmodifiableSet(EnumSet.of(Dmm.VTEXDmmRangeEnum.VTEXDmm2WOhmsRange10Ohms,
                        Dmm.VTEXDmmRangeEnum.VTEXDmm2WOhmsRange100Ohms, Dmm.VTEXDmmRangeEnum.VTEXDmm2WOhmsRange1KOhms,
                        Dmm.VTEXDmmRangeEnum.VTEXDmm2WOhmsRange10KOhms, Dmm.VTEXDmmRangeEnum.VTEXDmm2WOhmsRange100KOhms,
                        Dmm.VTEXDmmRangeEnum.VTEXDmm2WOhmsRange1MOhms, Dmm.VTEXDmmRangeEnum.VTEXDmm2WOhmsRange10MOhms,
                        Dmm.VTEXDmmRangeEnum.VTEXDmm2WOhmsRange100MOhms, Dmm.VTEXDmmRangeEnum.VTEXDmmInternalAutoRangeOn,
                        Dmm.VTEXDmmRangeEnum.VTEXDmmInternalAutoRangeOnce, Dmm.VTEXDmmRangeEnum.VTEXDmmInternalAutoRangeOff));
                rangeMap.put(DmmConstants.VTEXDmmFunctionEnum.VTEXDmmFunction2WireRes, ranges);

                ranges = Collections.unmodifiableSet(EnumSet.of(Dmm.VTEXDmmRangeEnum.VTEXDmm4WOhmsRange10Ohms,
                        Dmm.VTEXDmmRangeEnum.VTEXDmm4WOhmsRange100Ohms, Dmm.VTEXDmmRangeEnum.VTEXDmm4WOhmsRange1KOhms,
                        Dmm.VTEXDmmRangeEnum.VTEXDmm4WOhmsRange10KOhms, Dmm.VTEXDmmRangeEnum.VTEXDmm4WOhmsRange100KOhms,
                        Dmm.VTEXDmmRangeEnum.VTEXDmm4WOhmsRange1MOhms, Dmm.VTEXDmmRangeEnum.VTEXDmm4WOhmsRange10MOhms,
                        Dmm.VTEXDmmRangeEnum.VTEXDmm4WOhmsRange100MOhms, Dmm.VTEXDmmRangeEnum.VTEXDmmInternalAutoRangeOn,
                        Dmm.VTEXDmmRangeEnum.VTEXDmmInternalAutoRangeOnce, Dmm.VTEXDmmRangeEnum.VTEXDmmInternalAutoRangeOff));
                rangeMap.put(DmmConstants.VTEXDmmFunctionEnum.VTEXDmmFunction4WireRes, ranges);
                break;
            }
            // The default 2-wire set runs from 100 ohms to 100 M, while 4-wire stops at 100 k. A
            // 4-wire range value above 100 k therefore has no entry to match on these modules.
            default: {
                // Rev A (default) ranges
                ranges = Collections.unmodifiableSet(EnumSet.of(Dmm.VTEXDmmRangeEnum.VTEXDmm2WOhmsRange100Ohms,
                        Dmm.VTEXDmmRangeEnum.VTEXDmm2WOhmsRange1KOhms, Dmm.VTEXDmmRangeEnum.VTEXDmm2WOhmsRange10KOhms,
                        Dmm.VTEXDmmRangeEnum.VTEXDmm2WOhmsRange100KOhms, Dmm.VTEXDmmRangeEnum.VTEXDmm2WOhmsRange1MOhms,
                        Dmm.VTEXDmmRangeEnum.VTEXDmm2WOhmsRange10MOhms, Dmm.VTEXDmmRangeEnum.VTEXDmm2WOhmsRange100MOhms,
                        Dmm.VTEXDmmRangeEnum.VTEXDmmInternalAutoRangeOn, Dmm.VTEXDmmRangeEnum.VTEXDmmInternalAutoRangeOnce,
                        Dmm.VTEXDmmRangeEnum.VTEXDmmInternalAutoRangeOff));
                rangeMap.put(DmmConstants.VTEXDmmFunctionEnum.VTEXDmmFunction2WireRes, ranges);

                ranges = Collections.unmodifiableSet(EnumSet.of(Dmm.VTEXDmmRangeEnum.VTEXDmm4WOhmsRange100Ohms,
                        Dmm.VTEXDmmRangeEnum.VTEXDmm4WOhmsRange1KOhms, Dmm.VTEXDmmRangeEnum.VTEXDmm4WOhmsRange10KOhms,
                        Dmm.VTEXDmmRangeEnum.VTEXDmm4WOhmsRange100KOhms, Dmm.VTEXDmmRangeEnum.VTEXDmmInternalAutoRangeOn,
                        Dmm.VTEXDmmRangeEnum.VTEXDmmInternalAutoRangeOnce, Dmm.VTEXDmmRangeEnum.VTEXDmmInternalAutoRangeOff));
                rangeMap.put(DmmConstants.VTEXDmmFunctionEnum.VTEXDmmFunction4WireRes, ranges);
            }
        }

        // Frequency and period each have a single range entry and no auto-range entries. scale,
        // units and precision treat these two entries specially, deriving prefix and decimals from
        // the measured value.
        ranges = Collections.unmodifiableSet(EnumSet.of(Dmm.VTEXDmmRangeEnum.VTEXDmmFrequencyMax));
        rangeMap.put(DmmConstants.VTEXDmmFunctionEnum.VTEXDmmFunctionFreq, ranges);

        ranges = Collections.unmodifiableSet(EnumSet.of(Dmm.VTEXDmmRangeEnum.VTEXDmmPeriodMax));
        rangeMap.put(DmmConstants.VTEXDmmFunctionEnum.VTEXDmmFunctionPeriod, ranges);

        // Temperature gets an empty range set, so a range lookup for it finds no match.
        // preciseMeasurement then formats the value as degrees Celsius via its null-range branch.
        ranges = Collections.<Dmm.VTEXDmmRangeEnum>emptySet();
        rangeMap.put(DmmConstants.VTEXDmmFunctionEnum.VTEXDmmFunctionTemperature, ranges);
    }

    /**
     * Public and mutable. It starts at revision A and is overwritten by init's done step before
     * the maps are built. That step falls back to A when the revision query fails or is
     * interrupted.
     */
    public static Dmm.VTEXDmmHardwareRevisionEnum hwrev = Dmm.VTEXDmmHardwareRevisionEnum.VTEXDmmHardwareRevisionA;

    /**
     * Unicode escapes for the symbols used in the unit labels built by units, getUnits and the
     * temperature resolution names.
     */
    private static final String omega = "\u03a9";
    private static final String mu = "\u03bc";
    private static final String degree = "\u00b0";

    // initialize the options and ranges maps once, based on the hardware revision read through the client
    public static void init(final Sfp sfpCalls, final Client client, final int slot, final Runnable after) {
        // Returns early once both maps exist, still running the callback, so repeated init calls
        // cost no module traffic. The callback runs on the calling thread here, but on the event
        // thread in the worker path.
        if (rangeMap != null && optionMap != null) {
            if (after != null) {
                after.run();
            }
            return;
        }
        // The revision query runs off the event thread in doInBackground; done runs on the event
        // thread. after therefore fires only once the maps are built, and anything calling
        // rangesFor or optionsFor should wait for it.
        new SwingWorker<Integer, Void>() {
            @Override
            protected Integer doInBackground() throws Exception {
                // Argument 1 of the revision reply holds the revision number as an Integer; it is
                // returned as the worker's result for done to decode.
                Client.Operation resp = Client.opCreate(Dmm.Resp.dmmGetHardwareRev);
                client.opSendRecv(slot, new Client.Operation[]{Client.opCreate(Dmm.Req.dmmGetHardwareRev)}, new Client.Operation[]{resp});
                return (Integer) resp.getArg(1);
            }

            @Override
            protected void done() {
                try {
                    // get rethrows any failure from doInBackground wrapped in ExecutionException.
                    // PlatformCore.valueOf then turns the raw number into a revision constant.
                    int r = get();
                    hwrev = PlatformCore.valueOf(Dmm.VTEXDmmHardwareRevisionEnum.values(), r);
                } catch (InterruptedException ex) {
                    sfpCalls.statusWarning("Interrupted while getting DMM version: " + ex.getMessage() + " -- Using Rev A options only");
                    ex.printStackTrace();
                    hwrev = Dmm.VTEXDmmHardwareRevisionEnum.VTEXDmmHardwareRevisionA;
                } catch (ExecutionException ex) {
                    // an undefined-command reply only means an older module; report anything else
                    if (!(ex.getCause() instanceof Client.RetvalException) ||
                            ((Integer) ((Client.RetvalException) ex.getCause()).getRetval()).intValue() != -1163005939) {
                        // The warning goes through the Sfp status channel, so the user learns that
                        // only revision A ranges are offered. The stack trace goes to stderr.
                        sfpCalls.statusWarning("Error while getting DMM version: " + PlatformCore.getMessage(ex) + " -- Using Rev A options only");
                        ex.printStackTrace();
                    }
                    // Every failure path ends on revision A, so the tables below still get built
                    // and the after callback still runs.
                    hwrev = Dmm.VTEXDmmHardwareRevisionEnum.VTEXDmmHardwareRevisionA;
                }
                // The option map is built first and the range map second, so that initRangeMap
                // reads the hwrev just decided above.
                initOptionMap();
                initRangeMap();
                if (after != null) {
                    after.run();
                }
            }
        }.execute();

    }

    // return an unmodifiable set of options given a function
    public static Set<DmmConstants.VTEXDmmFunctionOptionEnum> optionsFor(DmmConstants.VTEXDmmFunctionEnum function) {
        // Requires init to have finished. Before that the map field is null and this call throws
        // NullPointerException. A function with no table entry yields null.
        return optionMap.get(function);
    }

    // return an unmodifiable set of ranges given a function
    public static Set<Dmm.VTEXDmmRangeEnum> rangesFor(DmmConstants.VTEXDmmFunctionEnum function) {
        // Same precondition as optionsFor. Status.get and BasicSettings.get pass the result
        // straight to a tolerant range lookup.
        return rangeMap.get(function);
    }

    /**
     * A successful null round trip is the whole probe; the reply carries nothing to decode.
     */
    public static Slot.Type query(Client client, int slot) throws IOException {
        // the request throws if the slot doesn't hold a DMM
        client.opSendRecv(slot, new Client.Operation[]{Client.opCreate(Dmm.Req.dmmNull)}, new Client.Operation[]{Client.opCreate(Dmm.Resp.dmmNull)});
        return Slot.Type.DMM;
    }

    /* Functions for getting/setting parameters */
    public static double getTemperature(Client client, int slot) throws IOException {
        // The response operation is captured in resp inside the array literal so that its argument
        // 1, the temperature as a Double, can be read after the exchange.
        Client.Operation resp;
        client.opSendRecv(slot, new Client.Operation[]{Client.opCreate(Dmm.Req.dmmGetTemperature)}, new Client.Operation[]{resp = Client.opCreate(Dmm.Resp.dmmGetTemperature)});
        return (Double) resp.getArg(1);
    }

    /**
     * A snapshot of the module's state, its latest reading with timestamp, and its FIFO depth,
     * fetched in one exchange. Fields keep their NaN, zero or null defaults until get succeeds.
     */
    public static class Status {

        public DmmConstants.VTEXDmmStateEnum state = null;
        public double data = Double.NaN;
        public int secs = 0;
        public int nsecs = 0;
        public DmmConstants.VTEXDmmFunctionEnum function = null;
        public DmmConstants.VTEXDmmFunctionOptionEnum option = null;
        public Dmm.VTEXDmmRangeEnum range = null;
        public int limit;
        public int fifoCount = 0;

        /**
         * The request and response arrays are built once per instance and reused by every get.
         * Index i of resps must be the reply type of index i in reqs, because get reads replies by
         * position.
         */
        private Client.Operation[] reqs = {
                Client.opCreate(Dmm.Req.dmmGetState),
                Client.opCreate(Dmm.Req.dmmGetRecentReadingEx),
                Client.opCreate(Dmm.Req.dmmGetFifoCount)};
        private Client.Operation[] resps = {
                Client.opCreate(Dmm.Resp.dmmGetState),
                Client.opCreate(Dmm.Resp.dmmGetRecentReadingEx),
                Client.opCreate(Dmm.Resp.dmmGetFifoCount)};

        /**
         * The reading reply packs data in arg 1, seconds and nanoseconds in args 2 and 3, function
         * and option codes in 4 and 5, the limit byte in 6 and the range value in 7.
         */
        public void get(Client client, int slot) throws IOException {
            client.opSendRecv(slot, reqs, resps);

            int intValue;

            intValue = (Integer) resps[0].getArg(1);
            state = PlatformCore.valueOf(DmmConstants.VTEXDmmStateEnum.values(), intValue);

            data = (Double) resps[1].getArg(1);
            secs = (Integer) resps[1].getArg(2);
            nsecs = (Integer) resps[1].getArg(3);

            // The byte is widened to int with sign extension, so a byte with its top bit set
            // becomes negative. The low flag bits that decodeLimits tests are kept.
            limit = ((Byte) resps[1].getArg(6)).byteValue();

            intValue = (Integer) resps[1].getArg(4);
            function = PlatformCore.valueOf(DmmConstants.VTEXDmmFunctionEnum.values(), intValue);

            intValue = (Integer) resps[1].getArg(5);
            option = PlatformCore.valueOf(DmmConstants.VTEXDmmFunctionOptionEnum.values(), intValue);

            double doubleValue;
            doubleValue = (Double) resps[1].getArg(7);
            // Function must be decoded first, because the range is matched only against the ranges
            // valid for that function, within 0.0001. For example, 10.0 reported while in DC volts
            // can match only the 10 V DC entry.
            range = PlatformCore.valueOf(rangesFor(function), doubleValue, 0.0001);

            fifoCount = (Integer) resps[2].getArg(1);
        }
    }

    /**
     * Basic controls.
     */
    public static void setFunction(Client client, int slot, DmmConstants.VTEXDmmFunctionEnum setting) throws IOException {
        // Like every plain setter here, this sends one request and waits for its empty-bodied
        // reply. Errors surface as the IOException from opSendRecv, and nothing is cached locally.
        client.opSendRecv(slot,
                new Client.Operation[]{Client.opCreate(Dmm.Req.dmmSetFunction, setting.intValue())},
                new Client.Operation[]{Client.opCreate(Dmm.Resp.dmmSetFunction)});
    }

    public static void setFunctionOption(Client client, int slot, DmmConstants.VTEXDmmFunctionOptionEnum setting) throws IOException {
        client.opSendRecv(slot,
                new Client.Operation[]{Client.opCreate(Dmm.Req.dmmSetFunctionOption, setting.intValue())},
                new Client.Operation[]{Client.opCreate(Dmm.Resp.dmmSetFunctionOption)});
    }

    /**
     * Sends the enum's numeric value, so a named range and the double overload below produce the
     * same request.
     */
    public static void setRange(Client client, int slot, Dmm.VTEXDmmRangeEnum setting) throws IOException {
        client.opSendRecv(slot,
                new Client.Operation[]{Client.opCreate(Dmm.Req.dmmSetRange, setting.doubleValue())},
                new Client.Operation[]{Client.opCreate(Dmm.Resp.dmmSetRange)});
    }

    public static void setRange(Client client, int slot, double setting) throws IOException {
        client.opSendRecv(slot,
                new Client.Operation[]{Client.opCreate(Dmm.Req.dmmSetRange, setting)},
                new Client.Operation[]{Client.opCreate(Dmm.Resp.dmmSetRange)});
    }

    public static void setResolution(Client client, int slot, double setting) throws IOException {
        client.opSendRecv(slot,
                new Client.Operation[]{Client.opCreate(Dmm.Req.dmmSetResolution, setting)},
                new Client.Operation[]{Client.opCreate(Dmm.Resp.dmmSetResolution)});
    }

    public static void setInput(Client client, int slot, DmmConstants.VTEXDmmInputSelectEnum setting) throws IOException {
        client.opSendRecv(slot,
                new Client.Operation[]{Client.opCreate(Dmm.Req.dmmSetInput, setting.intValue())},
                new Client.Operation[]{Client.opCreate(Dmm.Resp.dmmSetInput)});
    }

    /**
     * The main measurement configuration, read in a single exchange of eight paired requests. The
     * fields default to null or NaN until get has run once.
     */
    public static class BasicSettings {

        public DmmConstants.VTEXDmmFunctionEnum function = null;
        public DmmConstants.VTEXDmmFunctionOptionEnum functionOption = null;
        public Dmm.VTEXDmmRangeEnum range = null;
        public Dmm.VTEXDmmRangeEnum actualRange = null;
        public double resolution = Double.NaN;
        public DmmConstants.VTEXDmmInputSelectEnum input = null;
        public double aperture = Double.NaN;
        public double powerLine;

        private Client.Operation[] reqs = {
                Client.opCreate(Dmm.Req.dmmGetFunction),
                Client.opCreate(Dmm.Req.dmmGetFunctionOption),
                Client.opCreate(Dmm.Req.dmmGetRange),
                Client.opCreate(Dmm.Req.dmmGetResolution),
                Client.opCreate(Dmm.Req.dmmGetActualRange),
                Client.opCreate(Dmm.Req.dmmGetInput),
                Client.opCreate(Dmm.Req.dmmGetApertureTime),
                Client.opCreate(Dmm.Req.dmmGetPowerLineFrequency)};
        private Client.Operation[] resps = {
                Client.opCreate(Dmm.Resp.dmmGetFunction),
                Client.opCreate(Dmm.Resp.dmmGetFunctionOption),
                Client.opCreate(Dmm.Resp.dmmGetRange),
                Client.opCreate(Dmm.Resp.dmmGetResolution),
                Client.opCreate(Dmm.Resp.dmmGetActualRange),
                Client.opCreate(Dmm.Resp.dmmGetInput),
                Client.opCreate(Dmm.Resp.dmmGetApertureTime),
                Client.opCreate(Dmm.Resp.dmmGetPowerLineFrequency)};

        public void get(Client client, int slot) throws IOException {
            client.opSendRecv(slot, reqs, resps);

            int intValue;
            double doubleValue;

            // The running index i must advance in the same order as the reqs array. Inserting a
            // request means inserting its decode at the matching point.
            int i = 0;
            intValue = (Integer) resps[i++].getArg(1);
            function = PlatformCore.valueOf(DmmConstants.VTEXDmmFunctionEnum.values(), intValue);

            intValue = (Integer) resps[i++].getArg(1);
            functionOption = PlatformCore.valueOf(DmmConstants.VTEXDmmFunctionOptionEnum.values(), intValue);

            doubleValue = (Double) resps[i++].getArg(1);
            // Both range and actualRange are matched against the set for the function decoded two
            // replies earlier, with the same 0.0001 tolerance.
            range = PlatformCore.valueOf(rangesFor(function), doubleValue, 0.0001);

            resolution = (Double) resps[i++].getArg(1);

            doubleValue = (Double) resps[i++].getArg(1);
            actualRange = PlatformCore.valueOf(rangesFor(function), doubleValue, 0.0001);

            intValue = (Integer) resps[i++].getArg(1);
            input = PlatformCore.valueOf(DmmConstants.VTEXDmmInputSelectEnum.values(), intValue);

            aperture = (Double) resps[i++].getArg(1);
            powerLine = (Double) resps[i++].getArg(1);
        }
    }

    /**
     * Advanced controls.
     */
    public static double getPowerLineFrequency(Client client, int slot) throws IOException {
        // Returns the module's power-line frequency. setDigitsA and setDigitsB call this to
        // convert power-line cycles into an aperture time.
        Client.Operation resp;
        client.opSendRecv(slot, new Client.Operation[]{Client.opCreate(Dmm.Req.dmmGetPowerLineFrequency)}, new Client.Operation[]{resp = Client.opCreate(Dmm.Resp.dmmGetPowerLineFrequency)});
        return (Double) resp.getArg(1);
    }

    public static void setAperture(Client client, int slot, double setting) throws IOException {
        client.opSendRecv(slot,
                new Client.Operation[]{Client.opCreate(Dmm.Req.dmmSetApertureTime, setting)},
                new Client.Operation[]{Client.opCreate(Dmm.Resp.dmmSetApertureTime)});
    }

    public static void setRangeDelay(Client client, int slot, double setting) throws IOException {
        client.opSendRecv(slot,
                new Client.Operation[]{Client.opCreate(Dmm.Req.dmmSetRangeDelay, setting)},
                new Client.Operation[]{Client.opCreate(Dmm.Resp.dmmSetRangeDelay)});
    }

    public static void setAutoZero(Client client, int slot, DmmConstants.VTEXDmmAutoZeroEnum setting) throws IOException {
        client.opSendRecv(slot,
                new Client.Operation[]{Client.opCreate(Dmm.Req.dmmSetAutoZeroMode, setting.intValue())},
                new Client.Operation[]{Client.opCreate(Dmm.Resp.dmmSetAutoZeroMode)});
    }

    public static void setPowerLine(Client client, int slot, double setting) throws IOException {
        client.opSendRecv(slot,
                new Client.Operation[]{Client.opCreate(Dmm.Req.dmmSetPowerLineFrequency, setting)},
                new Client.Operation[]{Client.opCreate(Dmm.Resp.dmmSetPowerLineFrequency)});
    }

    public static void setMeasurementUnits(Client client, int slot, DmmConstants.VTEXDmmOptionalMeasurementUnitsEnum setting) throws IOException {
        client.opSendRecv(slot,
                new Client.Operation[]{Client.opCreate(Dmm.Req.dmmSetMeasUnits, setting.intValue())},
                new Client.Operation[]{Client.opCreate(Dmm.Resp.dmmSetMeasUnits)});
    }

    /**
     * The reference request carries two arguments, the units code then the reference value, in
     * that order.
     */
    public static void setMeasurementReference(Client client, int slot, DmmConstants.VTEXDmmOptionalMeasurementUnitsEnum units, double setting) throws IOException {
        client.opSendRecv(slot,
                new Client.Operation[]{Client.opCreate(Dmm.Req.dmmSetMeasReference, units.intValue(), setting)},
                new Client.Operation[]{Client.opCreate(Dmm.Resp.dmmSetMeasReference)});
    }

    public static void setGain(Client client, int slot, double setting) throws IOException {
        client.opSendRecv(slot,
                new Client.Operation[]{Client.opCreate(Dmm.Req.dmmSetGain, setting)},
                new Client.Operation[]{Client.opCreate(Dmm.Resp.dmmSetGain)});
    }

    public static void setOffset(Client client, int slot, double setting) throws IOException {
        client.opSendRecv(slot,
                new Client.Operation[]{Client.opCreate(Dmm.Req.dmmSetOffset, setting)},
                new Client.Operation[]{Client.opCreate(Dmm.Resp.dmmSetOffset)});
    }

    /**
     * Timing and correction settings read in one exchange. Reply i is decoded from reqs index i,
     * and measurementUnits is not part of this batch.
     */
    public static class AdvancedSettings {

        public double aperture = Double.NaN;
        public DmmConstants.VTEXDmmApertureTimeUnitsEnum integrationUnits = null;
        public DmmConstants.VTEXDmmOptionalMeasurementUnitsEnum measurementUnits = null;
        public double rangeDelay = Double.NaN;
        public DmmConstants.VTEXDmmAutoZeroEnum autoZero = null;
        public double powerLine = Double.NaN;
        public double gain = Double.NaN;
        public double offset = Double.NaN;

        private Client.Operation[] reqs = {
                Client.opCreate(Dmm.Req.dmmGetApertureTimeUnits),
                Client.opCreate(Dmm.Req.dmmGetApertureTime),
                Client.opCreate(Dmm.Req.dmmGetRangeDelay),
                Client.opCreate(Dmm.Req.dmmGetAutoZeroMode),
                Client.opCreate(Dmm.Req.dmmGetPowerLineFrequency),
                Client.opCreate(Dmm.Req.dmmGetGain),
                Client.opCreate(Dmm.Req.dmmGetOffset)};
        private Client.Operation[] resps = {
                Client.opCreate(Dmm.Resp.dmmGetApertureTimeUnits),
                Client.opCreate(Dmm.Resp.dmmGetApertureTime),
                Client.opCreate(Dmm.Resp.dmmGetRangeDelay),
                Client.opCreate(Dmm.Resp.dmmGetAutoZeroMode),
                Client.opCreate(Dmm.Resp.dmmGetPowerLineFrequency),
                Client.opCreate(Dmm.Resp.dmmGetGain),
                Client.opCreate(Dmm.Resp.dmmGetOffset)};

        public void get(Client client, int slot) throws IOException {
            client.opSendRecv(slot, reqs, resps);

            int intValue;

            intValue = (Integer) resps[0].getArg(1);
            integrationUnits = PlatformCore.valueOf(DmmConstants.VTEXDmmApertureTimeUnitsEnum.values(), intValue);

            aperture = (Double) resps[1].getArg(1);
            rangeDelay = (Double) resps[2].getArg(1);

            intValue = (Integer) resps[3].getArg(1);
            // Auto-zero arrives as an integer code and is mapped to its constant by
            // PlatformCore.valueOf.
            autoZero = PlatformCore.valueOf(DmmConstants.VTEXDmmAutoZeroEnum.values(), intValue);

            powerLine = (Double) resps[4].getArg(1);
            gain = (Double) resps[5].getArg(1);
            offset = (Double) resps[6].getArg(1);
        }
    }

    /**
     * Modal adv settings
     */
    public static void setVoltageRange(Client client, int slot, double setting) throws IOException {
        client.opSendRecv(slot,
                new Client.Operation[]{Client.opCreate(Dmm.Req.dmmSetVoltageRange, setting)},
                new Client.Operation[]{Client.opCreate(Dmm.Resp.dmmSetVoltageRange)});
    }

    /**
     * Converts the enum to its double and delegates, so both overloads send the same request.
     */
    public static void setVoltageRange(Client client, int slot, Dmm.VTEXDmmInternalFrequencyVoltageRangeEnum setting) throws IOException {
        setVoltageRange(client, slot, setting.doubleValue());
    }

    public static void setMinFrequency(Client client, int slot, double setting) throws IOException {
        client.opSendRecv(slot,
                new Client.Operation[]{Client.opCreate(Dmm.Req.dmmSetFrequencyMin, setting)},
                new Client.Operation[]{Client.opCreate(Dmm.Resp.dmmSetFrequencyMin)});
    }

    public static void setMaxFrequency(Client client, int slot, double setting) throws IOException {
        client.opSendRecv(slot,
                new Client.Operation[]{Client.opCreate(Dmm.Req.dmmSetFrequencyMax, setting)},
                new Client.Operation[]{Client.opCreate(Dmm.Resp.dmmSetFrequencyMax)});
    }

    /**
     * Frequency and period limits read in one exchange of three paired requests.
     */
    public static class ModalSettings {

        public Dmm.VTEXDmmInternalFrequencyVoltageRangeEnum voltageRange = null;
        public double minFrequency = Double.NaN;
        public double maxFrequency = Double.NaN;

        private Client.Operation[] reqs = {
                Client.opCreate(Dmm.Req.dmmGetVoltageRange),
                Client.opCreate(Dmm.Req.dmmGetFrequencyMin),
                Client.opCreate(Dmm.Req.dmmGetFrequencyMax)};
        private Client.Operation[] resps = {
                Client.opCreate(Dmm.Resp.dmmGetVoltageRange),
                Client.opCreate(Dmm.Resp.dmmGetFrequencyMin),
                Client.opCreate(Dmm.Resp.dmmGetFrequencyMax)};

        public void get(Client client, int slot) throws IOException {
            client.opSendRecv(slot, reqs, resps);

            double doubleValue;

            doubleValue = (Double) resps[0].getArg(1);
            // The voltage range is matched from a double with no tolerance argument, unlike the
            // measurement ranges above.
            voltageRange = PlatformCore.valueOf(Dmm.VTEXDmmInternalFrequencyVoltageRangeEnum.values(), doubleValue);

            minFrequency = (Double) resps[1].getArg(1);
            maxFrequency = (Double) resps[2].getArg(1);
        }
    }

    /**
     * Temperature adv settings
     */
    public static void setTransducer(Client client, int slot, DmmConstants.VTEXDmmTransducerTypeEnum setting) throws IOException {
        client.opSendRecv(slot,
                new Client.Operation[]{Client.opCreate(Dmm.Req.dmmSetTransducerType, setting.intValue())},
                new Client.Operation[]{Client.opCreate(Dmm.Resp.dmmSetTransducerType)});
    }

    public static void setThermocouple(Client client, int slot, DmmConstants.VTEXDmmThermocoupleTypeEnum setting) throws IOException {
        client.opSendRecv(slot,
                new Client.Operation[]{Client.opCreate(Dmm.Req.dmmSetThermocoupleType, setting.intValue())},
                new Client.Operation[]{Client.opCreate(Dmm.Resp.dmmSetThermocoupleType)});
    }

    public static void setReferenceJunction(Client client, int slot, DmmConstants.VTEXDmmRefJunctionTypeEnum setting) throws IOException {
        client.opSendRecv(slot,
                new Client.Operation[]{Client.opCreate(Dmm.Req.dmmSetRefJunctionType, setting.intValue())},
                new Client.Operation[]{Client.opCreate(Dmm.Resp.dmmSetRefJunctionType)});
    }

    public static void setFixedReference(Client client, int slot, double setting) throws IOException {
        client.opSendRecv(slot,
                new Client.Operation[]{Client.opCreate(Dmm.Req.dmmSetFixedRefJunction, setting)},
                new Client.Operation[]{Client.opCreate(Dmm.Resp.dmmSetFixedRefJunction)});
    }

    public static void setThermistorResistance(Client client, int slot, double setting) throws IOException {
        client.opSendRecv(slot,
                new Client.Operation[]{Client.opCreate(Dmm.Req.dmmSetThermistorResistance, setting)},
                new Client.Operation[]{Client.opCreate(Dmm.Resp.dmmSetThermistorResistance)});
    }

    public static void setThermistorA(Client client, int slot, double setting) throws IOException {
        client.opSendRecv(slot,
                new Client.Operation[]{Client.opCreate(Dmm.Req.dmmSetThermistorA, setting)},
                new Client.Operation[]{Client.opCreate(Dmm.Resp.dmmSetThermistorA)});
    }

    public static void setThermistorB(Client client, int slot, double setting) throws IOException {
        client.opSendRecv(slot,
                new Client.Operation[]{Client.opCreate(Dmm.Req.dmmSetThermistorB, setting)},
                new Client.Operation[]{Client.opCreate(Dmm.Resp.dmmSetThermistorB)});
    }

    public static void setThermistorC(Client client, int slot, double setting) throws IOException {
        client.opSendRecv(slot,
                new Client.Operation[]{Client.opCreate(Dmm.Req.dmmSetThermistorC, setting)},
                new Client.Operation[]{Client.opCreate(Dmm.Resp.dmmSetThermistorC)});
    }

    public static void setRtdType(Client client, int slot, DmmConstants.VTEXDmmRtdTypeEnum setting) throws IOException {
        client.opSendRecv(slot,
                new Client.Operation[]{Client.opCreate(Dmm.Req.dmmSetRTDType, setting.intValue())},
                new Client.Operation[]{Client.opCreate(Dmm.Resp.dmmSetRTDType)});
    }

    public static void setRtdResistance(Client client, int slot, double setting) throws IOException {
        client.opSendRecv(slot,
                new Client.Operation[]{Client.opCreate(Dmm.Req.dmmSetRTDResistance, setting)},
                new Client.Operation[]{Client.opCreate(Dmm.Resp.dmmSetRTDResistance)});
    }

    public static void setRtdAlpha(Client client, int slot, double setting) throws IOException {
        client.opSendRecv(slot,
                new Client.Operation[]{Client.opCreate(Dmm.Req.dmmSetRTDAlpha, setting)},
                new Client.Operation[]{Client.opCreate(Dmm.Resp.dmmSetRTDAlpha)});
    }

    public static void setRtdBeta(Client client, int slot, double setting) throws IOException {
        client.opSendRecv(slot,
                new Client.Operation[]{Client.opCreate(Dmm.Req.dmmSetRTDBeta, setting)},
                new Client.Operation[]{Client.opCreate(Dmm.Resp.dmmSetRTDBeta)});
    }

    public static void setRtdDelta(Client client, int slot, double setting) throws IOException {
        client.opSendRecv(slot,
                new Client.Operation[]{Client.opCreate(Dmm.Req.dmmSetRTDDelta, setting)},
                new Client.Operation[]{Client.opCreate(Dmm.Resp.dmmSetRTDDelta)});
    }

    public static void setIsCJC(Client client, int slot, boolean setting) throws IOException {
        client.opSendRecv(slot,
                new Client.Operation[]{Client.opCreate(Dmm.Req.dmmSetIsCJC, setting)},
                new Client.Operation[]{Client.opCreate(Dmm.Resp.dmmSetIsCJC)});
    }

    /**
     * Every temperature transducer parameter, which can be loaded from the module, from a JSON
     * config or set field by field, and then pushed in one batch by set.
     */
    public static class TemperatureSettings {

        public DmmConstants.VTEXDmmTransducerTypeEnum transducer = null;
        public DmmConstants.VTEXDmmThermocoupleTypeEnum thermocouple = null;
        public DmmConstants.VTEXDmmRefJunctionTypeEnum referenceJunction = null;
        public double fixedReference = Double.NaN;
        public Dmm.VTEXDmmThermistorResistanceEnum thermistorResistance = null;
        public double thermistorA = Double.NaN;
        public double thermistorB = Double.NaN;
        public double thermistorC = Double.NaN;
        public DmmConstants.VTEXDmmRtdTypeEnum rtdType = null;
        public double rtdResistance = Double.NaN;
        public double rtdAlpha = Double.NaN;
        public double rtdBeta = Double.NaN;
        public double rtdDelta = Double.NaN;
        public boolean isCJC = false;

        private Client.Operation[] getReqs = {
                Client.opCreate(Dmm.Req.dmmGetTransducerType),
                Client.opCreate(Dmm.Req.dmmGetThermocoupleType),
                Client.opCreate(Dmm.Req.dmmGetRefJunctionType),
                Client.opCreate(Dmm.Req.dmmGetFixedRefJunction),
                Client.opCreate(Dmm.Req.dmmGetThermistorResistance),
                Client.opCreate(Dmm.Req.dmmGetThermistorA),
                Client.opCreate(Dmm.Req.dmmGetThermistorB),
                Client.opCreate(Dmm.Req.dmmGetThermistorC),
                Client.opCreate(Dmm.Req.dmmGetRTDType),
                Client.opCreate(Dmm.Req.dmmGetRTDResistance),
                Client.opCreate(Dmm.Req.dmmGetRTDAlpha),
                Client.opCreate(Dmm.Req.dmmGetRTDBeta),
                Client.opCreate(Dmm.Req.dmmGetRTDDelta),
                Client.opCreate(Dmm.Req.dmmGetIsCJC)};
        private Client.Operation[] getResps = {
                Client.opCreate(Dmm.Resp.dmmGetTransducerType),
                Client.opCreate(Dmm.Resp.dmmGetThermocoupleType),
                Client.opCreate(Dmm.Resp.dmmGetRefJunctionType),
                Client.opCreate(Dmm.Resp.dmmGetFixedRefJunction),
                Client.opCreate(Dmm.Resp.dmmGetThermistorResistance),
                Client.opCreate(Dmm.Resp.dmmGetThermistorA),
                Client.opCreate(Dmm.Resp.dmmGetThermistorB),
                Client.opCreate(Dmm.Resp.dmmGetThermistorC),
                Client.opCreate(Dmm.Resp.dmmGetRTDType),
                Client.opCreate(Dmm.Resp.dmmGetRTDResistance),
                Client.opCreate(Dmm.Resp.dmmGetRTDAlpha),
                Client.opCreate(Dmm.Resp.dmmGetRTDBeta),
                Client.opCreate(Dmm.Resp.dmmGetRTDDelta),
                Client.opCreate(Dmm.Resp.dmmGetIsCJC),};
        /**
         * Ordered to match the request array built in set, not the get order. Thermistor A to C
         * come before thermistor resistance, and RTD type comes last before CJC.
         */
        private Client.Operation[] setResps = {
                Client.opCreate(Dmm.Resp.dmmSetTransducerType),
                Client.opCreate(Dmm.Resp.dmmSetThermocoupleType),
                Client.opCreate(Dmm.Resp.dmmSetRefJunctionType),
                Client.opCreate(Dmm.Resp.dmmSetFixedRefJunction),
                Client.opCreate(Dmm.Resp.dmmSetThermistorA),
                Client.opCreate(Dmm.Resp.dmmSetThermistorB),
                Client.opCreate(Dmm.Resp.dmmSetThermistorC),
                Client.opCreate(Dmm.Resp.dmmSetThermistorResistance),
                Client.opCreate(Dmm.Resp.dmmSetRTDResistance),
                Client.opCreate(Dmm.Resp.dmmSetRTDAlpha),
                Client.opCreate(Dmm.Resp.dmmSetRTDBeta),
                Client.opCreate(Dmm.Resp.dmmSetRTDDelta),
                Client.opCreate(Dmm.Resp.dmmSetRTDType),
                Client.opCreate(Dmm.Resp.dmmSetIsCJC)};

        /**
         * Builds all fourteen set requests fresh from the current field values and sends them in
         * one exchange. Every enum field must be non-null first, since intValue or doubleValue is
         * called on each; get or fromJSON fills them all.
         */
        public void set(Client client, int slot) throws IOException {
            client.opSendRecv(slot, new Client.Operation[]{
                        Client.opCreate(Dmm.Req.dmmSetTransducerType, transducer.intValue()),
                        Client.opCreate(Dmm.Req.dmmSetThermocoupleType, thermocouple.intValue()),
                        Client.opCreate(Dmm.Req.dmmSetRefJunctionType, referenceJunction.intValue()),
                        Client.opCreate(Dmm.Req.dmmSetFixedRefJunction, fixedReference),
                        Client.opCreate(Dmm.Req.dmmSetThermistorA, thermistorA),
                        Client.opCreate(Dmm.Req.dmmSetThermistorB, thermistorB),
                        Client.opCreate(Dmm.Req.dmmSetThermistorC, thermistorC),
                        Client.opCreate(Dmm.Req.dmmSetThermistorResistance, thermistorResistance.doubleValue()),
                        Client.opCreate(Dmm.Req.dmmSetRTDResistance, rtdResistance),
                        Client.opCreate(Dmm.Req.dmmSetRTDAlpha, rtdAlpha),
                        Client.opCreate(Dmm.Req.dmmSetRTDBeta, rtdBeta),
                        Client.opCreate(Dmm.Req.dmmSetRTDDelta, rtdDelta),
                        Client.opCreate(Dmm.Req.dmmSetRTDType, rtdType.intValue()),
                        Client.opCreate(Dmm.Req.dmmSetIsCJC, isCJC)
                    }, setResps);
        }

        public void get(Client client, int slot) throws IOException {
            client.opSendRecv(slot, getReqs, getResps);

            int intValue;
            double doubleValue;

            // Reply positions 0 to 13 follow the getReqs order, which differs from the set order
            // used above.
            intValue = (Integer) getResps[0].getArg(1);
            transducer = PlatformCore.valueOf(DmmConstants.VTEXDmmTransducerTypeEnum.values(), intValue);

            intValue = (Integer) getResps[1].getArg(1);
            thermocouple = PlatformCore.valueOf(DmmConstants.VTEXDmmThermocoupleTypeEnum.values(), intValue);

            intValue = (Integer) getResps[2].getArg(1);
            referenceJunction = PlatformCore.valueOf(DmmConstants.VTEXDmmRefJunctionTypeEnum.values(), intValue);

            fixedReference = (Double) getResps[3].getArg(1);

            doubleValue = (Double) getResps[4].getArg(1);
            // The thermistor resistance comes back as a double and is mapped to its enum without a
            // tolerance argument.
            thermistorResistance = PlatformCore.valueOf(Dmm.VTEXDmmThermistorResistanceEnum.values(), doubleValue);

            thermistorA = (Double) getResps[5].getArg(1);
            thermistorB = (Double) getResps[6].getArg(1);
            thermistorC = (Double) getResps[7].getArg(1);
            intValue = (Integer) getResps[8].getArg(1);

            rtdType = PlatformCore.valueOf(DmmConstants.VTEXDmmRtdTypeEnum.values(), intValue);

            rtdResistance = (Double) getResps[9].getArg(1);
            rtdAlpha = (Double) getResps[10].getArg(1);
            rtdBeta = (Double) getResps[11].getArg(1);
            rtdDelta = (Double) getResps[12].getArg(1);
            isCJC = (Boolean) getResps[13].getArg(1);
        }

        @Override
        public String toString() {
            // Shows only the transducer, or an empty string before one is known.
            return transducer != null ? transducer.toString() : "";
        }

        /**
         * Reads every field from fixed key names. A missing or wrongly typed key makes the
         * org.json getter throw JSONException, leaving the fields assigned before it updated and
         * the rest unchanged. Enum fields are matched by their string form through
         * PlatformCore.valueOf.
         */
        public void fromJSON(JSONObject config) throws JSONException {
            String s = config.getString("Transducer Type");
            transducer = PlatformCore.valueOf(DmmConstants.VTEXDmmTransducerTypeEnum.values(), s);
            s = config.getString("Thermocouple Type");
            thermocouple = PlatformCore.valueOf(DmmConstants.VTEXDmmThermocoupleTypeEnum.values(), s);
            s = config.getString("Reference Junction Type");
            referenceJunction = PlatformCore.valueOf(DmmConstants.VTEXDmmRefJunctionTypeEnum.values(), s);
            fixedReference = config.getDouble("Fixed Reference Junction");
            s = config.getString("Thermistor Resistance");
            thermistorResistance = PlatformCore.valueOf(Dmm.VTEXDmmThermistorResistanceEnum.values(), s);
            thermistorA = config.getDouble("Thermistor A");
            thermistorB = config.getDouble("Thermistor B");
            thermistorC = config.getDouble("Thermistor C");
            s = config.getString("RTD Type");
            rtdType = PlatformCore.valueOf(DmmConstants.VTEXDmmRtdTypeEnum.values(), s);
            rtdResistance = config.getDouble("RTD Resistance");
            rtdAlpha = config.getDouble("RTD Alpha");
            rtdBeta = config.getDouble("RTD Beta");
            rtdDelta = config.getDouble("RTD Delta");
            // The JSON key names this the reference junction flag, and it fills isCJC.
            isCJC = config.getBoolean("Is Reference Junction");
        }
    }

    /**
     * Trigger settings
     */
    public static void setTriggerSource(Client client, int slot, DmmConstants.VTEXDmmTriggerSourceEnum setting) throws IOException {
        client.opSendRecv(slot,
                new Client.Operation[]{Client.opCreate(Dmm.Req.dmmSetTriggerSource, setting.intValue())},
                new Client.Operation[]{Client.opCreate(Dmm.Resp.dmmSetTriggerSource)});
    }

    public static void setTriggerSlope(Client client, int slot, DmmConstants.VTEXDmmTriggerSlopeEnum setting) throws IOException {
        client.opSendRecv(slot,
                new Client.Operation[]{Client.opCreate(Dmm.Req.dmmSetTriggerSlope, setting.intValue())},
                new Client.Operation[]{Client.opCreate(Dmm.Resp.dmmSetTriggerSlope)});
    }

    public static void setTriggerCount(Client client, int slot, int setting) throws IOException {
        client.opSendRecv(slot,
                new Client.Operation[]{Client.opCreate(Dmm.Req.dmmSetTriggerCount, setting)},
                new Client.Operation[]{Client.opCreate(Dmm.Resp.dmmSetTriggerCount)});
    }

    public static void setTriggerDelay(Client client, int slot, double setting) throws IOException {
        client.opSendRecv(slot,
                new Client.Operation[]{Client.opCreate(Dmm.Req.dmmSetTriggerDelay, setting)},
                new Client.Operation[]{Client.opCreate(Dmm.Resp.dmmSetTriggerDelay)});
    }

    public static void setTriggerBuffered(Client client, int slot, boolean setting) throws IOException {
        client.opSendRecv(slot,
                new Client.Operation[]{Client.opCreate(Dmm.Req.dmmSetTriggerBuffered, setting)},
                new Client.Operation[]{Client.opCreate(Dmm.Resp.dmmSetTriggerBuffered)});
    }

    public static void setSampleTriggerSource(Client client, int slot, DmmConstants.VTEXDmmSampleTriggerEnum setting) throws IOException {
        client.opSendRecv(slot,
                new Client.Operation[]{Client.opCreate(Dmm.Req.dmmSetSampleSource, setting.intValue())},
                new Client.Operation[]{Client.opCreate(Dmm.Resp.dmmSetSampleSource)});
    }

    public static void setSampleTriggerSlope(Client client, int slot, DmmConstants.VTEXDmmSampleTriggerSlopeEnum setting) throws IOException {
        client.opSendRecv(slot,
                new Client.Operation[]{Client.opCreate(Dmm.Req.dmmSetSampleSlope, setting.intValue())},
                new Client.Operation[]{Client.opCreate(Dmm.Resp.dmmSetSampleSlope)});
    }

    public static void setSampleCount(Client client, int slot, int setting) throws IOException {
        client.opSendRecv(slot,
                new Client.Operation[]{Client.opCreate(Dmm.Req.dmmSetSampleCount, setting)},
                new Client.Operation[]{Client.opCreate(Dmm.Resp.dmmSetSampleCount)});
    }

    public static void setSampleDelay(Client client, int slot, double setting) throws IOException {
        client.opSendRecv(slot,
                new Client.Operation[]{Client.opCreate(Dmm.Req.dmmSetSampleDelay, setting)},
                new Client.Operation[]{Client.opCreate(Dmm.Resp.dmmSetSampleDelay)});
    }

    public static void setSampleInterval(Client client, int slot, double setting) throws IOException {
        client.opSendRecv(slot,
                new Client.Operation[]{Client.opCreate(Dmm.Req.dmmSetSampleInterval, setting)},
                new Client.Operation[]{Client.opCreate(Dmm.Resp.dmmSetSampleInterval)});
    }

    public static void setMeasurementCompleteDestination(Client client, int slot, DmmConstants.VTEXDmmMeasCompleteDestEnum setting) throws IOException {
        client.opSendRecv(slot,
                new Client.Operation[]{Client.opCreate(Dmm.Req.dmmSetMeasComplete, setting.intValue())},
                new Client.Operation[]{Client.opCreate(Dmm.Resp.dmmSetMeasComplete)});
    }

    public static void setLimitExceededDestination(Client client, int slot, DmmConstants.VTEXDmmSampleLimitDestEnum setting) throws IOException {
        client.opSendRecv(slot,
                new Client.Operation[]{Client.opCreate(Dmm.Req.dmmSetSampleLimitDest, setting.intValue())},
                new Client.Operation[]{Client.opCreate(Dmm.Resp.dmmSetSampleLimitDest)});
    }

    public static void setHighLimit(Client client, int slot, double setting) throws IOException {
        // The limit travels as a float, so precision is lost: 0.1 is sent as the float nearest 0.1
        // and reads back as about 0.10000000149.
        client.opSendRecv(slot,
                new Client.Operation[]{Client.opCreate(Dmm.Req.dmmSetSampleHighLimit, (float) setting)},
                new Client.Operation[]{Client.opCreate(Dmm.Resp.dmmSetSampleHighLimit)});
    }

    public static void setLowLimit(Client client, int slot, double setting) throws IOException {
        client.opSendRecv(slot,
                new Client.Operation[]{Client.opCreate(Dmm.Req.dmmSetSampleLowLimit, (float) setting)},
                new Client.Operation[]{Client.opCreate(Dmm.Resp.dmmSetSampleLowLimit)});
    }

    /**
     * Trigger, sampling and limit settings read in one fourteen-request exchange, decoded by
     * position.
     */
    public static class TriggerSettings {

        public DmmConstants.VTEXDmmTriggerSourceEnum triggerSource = null;
        public DmmConstants.VTEXDmmTriggerSlopeEnum triggerSlope = null;
        public int triggerCount = 0;
        public double triggerDelay = Double.NaN;
        public boolean triggerBufferedFlag = false;
        public double highLimit = Double.NaN;
        public double lowLimit = Double.NaN;
        public DmmConstants.VTEXDmmSampleTriggerEnum sampleTriggerSource = null;
        public DmmConstants.VTEXDmmTriggerSlopeEnum sampleTriggerSlope = null;
        public int sampleCount = 0;
        public double sampleDelay = Double.NaN;
        public double sampleInterval = Double.NaN;
        public DmmConstants.VTEXDmmMeasCompleteDestEnum measCompleteDest = null;
        public DmmConstants.VTEXDmmSampleLimitDestEnum limitExceededDest = null;

        private Client.Operation[] reqs = {
                Client.opCreate(Dmm.Req.dmmGetTriggerSource),
                Client.opCreate(Dmm.Req.dmmGetTriggerSlope),
                Client.opCreate(Dmm.Req.dmmGetTriggerCount),
                Client.opCreate(Dmm.Req.dmmGetTriggerDelay),
                Client.opCreate(Dmm.Req.dmmGetTriggerBuffered),
                Client.opCreate(Dmm.Req.dmmGetSampleHighLimit),
                Client.opCreate(Dmm.Req.dmmGetSampleLowLimit),
                Client.opCreate(Dmm.Req.dmmGetSampleSource),
                Client.opCreate(Dmm.Req.dmmGetSampleSlope),
                Client.opCreate(Dmm.Req.dmmGetSampleCount),
                Client.opCreate(Dmm.Req.dmmGetSampleDelay),
                Client.opCreate(Dmm.Req.dmmGetSampleInterval),
                Client.opCreate(Dmm.Req.dmmGetMeasComplete),
                Client.opCreate(Dmm.Req.dmmGetSampleLimitDest)};
        private Client.Operation[] resps = {
                Client.opCreate(Dmm.Resp.dmmGetTriggerSource),
                Client.opCreate(Dmm.Resp.dmmGetTriggerSlope),
                Client.opCreate(Dmm.Resp.dmmGetTriggerCount),
                Client.opCreate(Dmm.Resp.dmmGetTriggerDelay),
                Client.opCreate(Dmm.Resp.dmmGetTriggerBuffered),
                Client.opCreate(Dmm.Resp.dmmGetSampleHighLimit),
                Client.opCreate(Dmm.Resp.dmmGetSampleLowLimit),
                Client.opCreate(Dmm.Resp.dmmGetSampleSource),
                Client.opCreate(Dmm.Resp.dmmGetSampleSlope),
                Client.opCreate(Dmm.Resp.dmmGetSampleCount),
                Client.opCreate(Dmm.Resp.dmmGetSampleDelay),
                Client.opCreate(Dmm.Resp.dmmGetSampleInterval),
                Client.opCreate(Dmm.Resp.dmmGetMeasComplete),
                Client.opCreate(Dmm.Resp.dmmGetSampleLimitDest)};

        public void get(Client client, int slot) throws IOException {
            client.opSendRecv(slot, reqs, resps);

            int intValue;

            intValue = (Integer) resps[0].getArg(1);
            triggerSource = PlatformCore.valueOf(DmmConstants.VTEXDmmTriggerSourceEnum.values(), intValue);

            intValue = (Integer) resps[1].getArg(1);
            triggerSlope = PlatformCore.valueOf(DmmConstants.VTEXDmmTriggerSlopeEnum.values(), intValue);

            triggerCount = (Integer) resps[2].getArg(1);
            triggerDelay = (Double) resps[3].getArg(1);
            triggerBufferedFlag = (Boolean) resps[4].getArg(1);

            // The limits arrive as Float and are widened to double, so the stored values carry the
            // float rounding described at setHighLimit.
            highLimit = ((Float) resps[5].getArg(1)).floatValue();
            lowLimit = ((Float) resps[6].getArg(1)).floatValue();

            intValue = (Integer) resps[7].getArg(1);
            sampleTriggerSource = PlatformCore.valueOf(DmmConstants.VTEXDmmSampleTriggerEnum.values(), intValue);

            intValue = (Integer) resps[8].getArg(1);
            sampleTriggerSlope = PlatformCore.valueOf(DmmConstants.VTEXDmmTriggerSlopeEnum.values(), intValue);

            sampleCount = (Integer) resps[9].getArg(1);
            sampleDelay = (Double) resps[10].getArg(1);
            sampleInterval = (Double) resps[11].getArg(1);

            intValue = (Integer) resps[12].getArg(1);
            measCompleteDest = PlatformCore.valueOf(DmmConstants.VTEXDmmMeasCompleteDestEnum.values(), intValue);

            intValue = (Integer) resps[13].getArg(1);
            limitExceededDest = PlatformCore.valueOf(DmmConstants.VTEXDmmSampleLimitDestEnum.values(), intValue);
        }
    }

    /**
     * State commands & status
     */
    public static void abort(Client client, int slot) throws IOException {
        // abort, initiate, software trigger and FIFO clear each take no arguments and carry no
        // reply data; only failure is reported, by exception.
        client.opSendRecv(slot, new Client.Operation[]{Client.opCreate(Dmm.Req.dmmAbort)}, new Client.Operation[]{Client.opCreate(Dmm.Resp.dmmAbort)});
    }

    public static void initiate(Client client, int slot) throws IOException {
        client.opSendRecv(slot, new Client.Operation[]{Client.opCreate(Dmm.Req.dmmInitiate)}, new Client.Operation[]{Client.opCreate(Dmm.Resp.dmmInitiate)});
    }

    public static void sendSoftwareTrig(Client client, int slot) throws IOException {
        client.opSendRecv(slot, new Client.Operation[]{Client.opCreate(Dmm.Req.dmmSendSoftwareTrig)}, new Client.Operation[]{Client.opCreate(Dmm.Resp.dmmSendSoftwareTrig)});
    }

    public static void clearFifo(Client client, int slot) throws IOException {
        client.opSendRecv(slot, new Client.Operation[]{Client.opCreate(Dmm.Req.dmmClearFifo)}, new Client.Operation[]{Client.opCreate(Dmm.Resp.dmmClearFifo)});
    }

    /**
     * Pulls a block of buffered readings plus the FIFO depth remaining, in one exchange. data and
     * times are replaced on each get and stay null until the first.
     */
    public static class BufferReadings {

        private static final int DEFAULT_SAMPLE_COUNT = 64;

        public double[] data = null;
        public Timestamp[] times = null;

        private Client.Operation[] reqs = {
                Client.opCreate(Dmm.Req.dmmReadFifo),
                Client.opCreate(Dmm.Req.dmmGetFifoCount)};
        private Client.Operation[] resps = {
                Client.opCreate(Dmm.Resp.dmmReadFifo),
                Client.opCreate(Dmm.Resp.dmmGetFifoCount)};

        public int get(Client client, int slot, double timeout) throws IOException {
            // Reads up to 64 readings. Because get is virtual, on a BufferReadingsEx this calls
            // the extended override with that count.
            return get(client, slot, DEFAULT_SAMPLE_COUNT, timeout);
        }

        public int get(Client client, int slot, int count, double timeout) throws IOException {
            // The read request is reused, so its count and timeout arguments are overwritten in
            // place before every send.
            reqs[0].setArgs(count, timeout); // dmmReadFifo request

            // Converts seconds to milliseconds with half again as margin. A timeout of 2.0 gives
            // 3000, so the client waits longer than the module's own read window.
            client.setTimeout((int) (timeout * 1500)); // timeout plus 50%
            try {
                client.opSendRecv(slot, reqs, resps);
            } finally {
                // Restoring in finally puts back the default timeout even when the exchange
                // throws, so later short requests are not left with the long read timeout.
                client.setDefaultTimeout();
            }

            data = (double[]) resps[0].getArg(2); // dmmReadFifo response
            int[] secs = (int[]) resps[0].getArg(3);
            int[] nsecs = (int[]) resps[0].getArg(4);
            // One Timestamp is built per seconds entry, pairing index i of the seconds and
            // nanoseconds arrays; the loop length comes from the seconds array alone.
            times = new Timestamp[secs.length];
            for (int i = 0; i < secs.length; ++i) {
                times[i] = new Timestamp(secs[i], nsecs[i]);
            }

            return (Integer) resps[1].getArg(1); // dmmGetFifoCount response
        }
    }

    /**
     * Reads the extended FIFO format, adding per-reading range, function, limit flags, option and
     * raw count arrays to the data and times it inherits.
     */
    public static class BufferReadingsEx extends BufferReadings {

        public double[] ranges = null;
        public DmmConstants.VTEXDmmFunctionEnum[] functions = null;
        public byte[] limits = null;
        public DmmConstants.VTEXDmmFunctionOptionEnum[] options = null;
        public int[] sigCnts = null;
        public int[] refCnts = null;
        public int[] zeroCnts = null;
        public int[] senseLoCnts = null;

        /**
         * These fields hide the parent's arrays of the same name. The override uses these, and the
         * parent's arrays stay unused on an instance of this class.
         */
        private Client.Operation[] reqs = {
                Client.opCreate(Dmm.Req.dmmReadFifoEx),
                Client.opCreate(Dmm.Req.dmmGetFifoCount)};
        private Client.Operation[] resps = {
                Client.opCreate(Dmm.Resp.dmmReadFifoEx),
                Client.opCreate(Dmm.Resp.dmmGetFifoCount)};

        @Override
        public int get(Client client, int slot, int count, double timeout) throws IOException {
            reqs[0].setArgs(count, timeout); // dmmReadFifoEx request

            client.setTimeout((int) (timeout * 1500)); // timeout plus 50%
            try {
                client.opSendRecv(slot, reqs, resps);
            } finally {
                client.setDefaultTimeout();
            }

            data = (double[]) resps[0].getArg(2); // dmmReadFifoEx response
            // In the extended reply the timestamps sit at args 7 and 8, while ranges, functions,
            // limits and options take args 3 to 6.
            int[] secs = (int[]) resps[0].getArg(7);
            int[] nsecs = (int[]) resps[0].getArg(8);
            times = new Timestamp[secs.length];
            for (int i = 0; i < secs.length; ++i) {
                times[i] = new Timestamp(secs[i], nsecs[i]);
            }

            ranges = (double[]) resps[0].getArg(3);
            int[] intValues = (int[]) resps[0].getArg(4);
            functions = new DmmConstants.VTEXDmmFunctionEnum[intValues.length];
            for (int i = 0; i < intValues.length; ++i) {
                functions[i] = PlatformCore.valueOf(DmmConstants.VTEXDmmFunctionEnum.values(), intValues[i]);
            }
            limits = (byte[]) resps[0].getArg(5);
            intValues = (int[]) resps[0].getArg(6);
            options = new DmmConstants.VTEXDmmFunctionOptionEnum[intValues.length];
            for (int i = 0; i < intValues.length; ++i) {
                // Option codes that do not decode become the None option instead of null, so each
                // entry of options is non-null; function entries get no such substitution.
                DmmConstants.VTEXDmmFunctionOptionEnum option = PlatformCore.valueOf(DmmConstants.VTEXDmmFunctionOptionEnum.values(), intValues[i]);
                options[i] = (option != null) ? option : DmmConstants.VTEXDmmFunctionOptionEnum.VTEXDmmFunctionOptionNone;
            }
            sigCnts = (int[]) resps[0].getArg(9);
            refCnts = (int[]) resps[0].getArg(10);
            zeroCnts = (int[]) resps[0].getArg(11);
            senseLoCnts = (int[]) resps[0].getArg(12);

            return (Integer) resps[1].getArg(1); // dmmGetFifoCount response
        }
    }

    /**
     * Configuration
     */
    public static void saveConfiguration(Client client, int slot, String setting) throws IOException {
        client.opSendRecv(slot,
                new Client.Operation[]{Client.opCreate(Dmm.Req.dmmSaveConfiguration, setting)},
                new Client.Operation[]{Client.opCreate(Dmm.Resp.dmmSaveConfiguration)});
    }

    public static void loadConfiguration(Client client, int slot, String setting) throws IOException {
        client.opSendRecv(slot,
                new Client.Operation[]{Client.opCreate(Dmm.Req.dmmLoadConfiguration, setting)},
                new Client.Operation[]{Client.opCreate(Dmm.Resp.dmmLoadConfiguration)});
    }

    public static void deleteConfiguration(Client client, int slot, String setting) throws IOException {
        client.opSendRecv(slot,
                new Client.Operation[]{Client.opCreate(Dmm.Req.dmmDeleteConfiguration, setting)},
                new Client.Operation[]{Client.opCreate(Dmm.Resp.dmmDeleteConfiguration)});
    }

    public static void deleteAllConfigurations(Client client, int slot) throws IOException {
        client.opSendRecv(slot,
                new Client.Operation[]{Client.opCreate(Dmm.Req.dmmDeleteAllConfigurations)},
                new Client.Operation[]{Client.opCreate(Dmm.Resp.dmmDeleteAllConfigurations)});
    }

    /**
     * Lists the configurations stored on the module and then fetches each one's JSON in a second
     * batched exchange, keyed by name.
     */
    public static class SavedConfigurations {

        public int numOfConfigs = 0;
        public String configList = null;
        public int[] configIndexes = null;

        // JSON configuration per configuration name
        public Map<String, JSONObject> configs;

        private Client.Operation[] reqs = {
                Client.opCreate(Dmm.Req.dmmGetListOfConfigurations)
            };
        private Client.Operation[] resps = {
                Client.opCreate(Dmm.Resp.dmmGetListOfConfigurations)
            };

        public void get(Client client, int slot) throws IOException {
            client.opSendRecv(slot, reqs, resps);

            Client.Operation resp = resps[0]; // dmmGetListOfConfigurations response
            numOfConfigs = (Integer)resp.getArg(1);
            configList = (String)resp.getArg(2);
            configIndexes = (int[])resp.getArg(3);

            String[] configNames = configList.split(",");
            // The list arrives as one comma-separated string plus a separate count. The smaller of
            // the two bounds the fetch: a count of 3 with the list "a,b" fetches only a and b.
            int count = Math.min(numOfConfigs, configNames.length);

            Client.Operation[] confreqs = new Client.Operation[count];
            Client.Operation[] confresps = new Client.Operation[count];

            for (int i = 0; i < count; ++i) {
                confreqs[i] = Client.opCreate(Dmm.Req.dmmGetJsonConfiguration, configNames[i]);
                confresps[i] = Client.opCreate(Dmm.Resp.dmmGetJsonConfiguration);
            }
            // All per-name requests go out in one exchange, so one failing request fails the whole
            // get and leaves configs from any earlier call.
            client.opSendRecv(slot, confreqs, confresps);

            configs = new HashMap<>();
            for (int i = 0; i < count; ++i) {
                String name = configNames[i];
                try {
                    String data = (String) confresps[i].getArg(1);
                    // Each reply is a JSON object wrapping the config under its own name, and only
                    // that inner object is stored. Unparseable text or a missing key stores an
                    // empty object for that name.
                    configs.put(name, new JSONObject(data).getJSONObject(name));
                } catch (JSONException ex) { // just put a fresh empty JSONObject in
                    configs.put(name, new JSONObject());
                }
            }
        }
    }

    // get JSON-formatted configurations
    // based on SavedConfigurations
    public static List<String> getJsonConfigs(Client client, int slot) throws IOException {
        // Runs the same two exchanges as SavedConfigurations.get but returns each reply's raw JSON
        // text, in list order, without parsing.
        List<String> configs = new ArrayList<>();

        Client.Operation resp;
        client.opSendRecv(slot, new Client.Operation[]{Client.opCreate(Dmm.Req.dmmGetListOfConfigurations)},
                new Client.Operation[]{resp = Client.opCreate(Dmm.Resp.dmmGetListOfConfigurations)});
        int numOfConfigs = (Integer)resp.getArg(1);
        String configList = (String)resp.getArg(2);
        String[] configNames = configList.split(",");
        int count = Math.min(numOfConfigs, configNames.length);
        Client.Operation[] reqs = new Client.Operation[count];
        Client.Operation[] resps = new Client.Operation[count];
        for (int i = 0; i < count; ++i) {
            reqs[i] = Client.opCreate(Dmm.Req.dmmGetJsonConfiguration, configNames[i]);
            resps[i] = Client.opCreate(Dmm.Resp.dmmGetJsonConfiguration);
        }
        client.opSendRecv(slot, reqs, resps);
        // Iterates the response array directly, so the list holds one string per fetched name in
        // the same order.
        for (Client.Operation confresp : resps) {
            configs.add((String)confresp.getArg(1));
        }
        return configs;
    }

    /**
     * Calibration
     */
    public static void setCalibrationDate(Client client, int slot, int year, int month, int day) throws IOException {
        // Year, month and day are sent as three separate integer arguments in that order.
        client.opSendRecv(slot,
                new Client.Operation[]{Client.opCreate(Dmm.Req.dmmSetCalDate, year, month, day)},
                new Client.Operation[]{Client.opCreate(Dmm.Resp.dmmSetCalDate)});
    }

    public static void setCalibrationDueDate(Client client, int slot, int year, int month, int day) throws IOException {
        client.opSendRecv(slot,
                new Client.Operation[]{Client.opCreate(Dmm.Req.dmmSetCalDueDate, year, month, day)},
                new Client.Operation[]{Client.opCreate(Dmm.Resp.dmmSetCalDueDate)});
    }

    public static void setCalibrationData(Client client, int slot, DmmConstants.VTEXDmmCalibrationFunctionEnum function, DmmConstants.VTEXDmmCalibrationFunctionOptionEnum option, DmmConstants.VTEXDmmCalibrationItemEnum item, double range, float data) throws IOException {
        client.opSendRecv(slot,
                new Client.Operation[]{Client.opCreate(Dmm.Req.dmmSetCalData, function.intValue(), option.intValue(), item.intValue(), range, data)},
                new Client.Operation[]{Client.opCreate(Dmm.Resp.dmmSetCalData)});
    }

    public static double getCalibrationData(Client client, int slot, DmmConstants.VTEXDmmCalibrationFunctionEnum function, DmmConstants.VTEXDmmCalibrationFunctionOptionEnum option, DmmConstants.VTEXDmmCalibrationItemEnum item, double range) throws IOException {
        Client.Operation resp;
        client.opSendRecv(slot,
                new Client.Operation[]{Client.opCreate(Dmm.Req.dmmGetCalData, function.intValue(), option.intValue(), item.intValue(), range)},
                new Client.Operation[]{resp = Client.opCreate(Dmm.Resp.dmmGetCalData)});
        // The calibration value arrives as a Float and is widened to double on return, while
        // setCalibrationData sends a float.
        return (Float) resp.getArg(1);
    }

    public static void setLowFreqACCalBypassK2(Client client, int slot, boolean bypass) throws IOException {
        client.opSendRecv(slot,
                new Client.Operation[]{Client.opCreate(Dmm.Req.dmmSetLowFreqACCalBypassK2, bypass)},
                new Client.Operation[]{Client.opCreate(Dmm.Resp.dmmSetLowFreqACCalBypassK2)});
    }

    public static void setDataType(Client client, int slot, DmmConstants.VTEXDmmDataTypeEnum setting) throws IOException {
        client.opSendRecv(slot,
                new Client.Operation[]{Client.opCreate(Dmm.Req.dmmSetDataType, setting.intValue())},
                new Client.Operation[]{Client.opCreate(Dmm.Resp.dmmSetDataType)});
    }

    public static void loadCalibrationData(Client client, int slot, int dataset) throws IOException {
        client.opSendRecv(slot,
                new Client.Operation[]{Client.opCreate(Dmm.Req.dmmLoadCalData, dataset)},
                new Client.Operation[]{Client.opCreate(Dmm.Resp.dmmLoadCalData)});
    }

    public static void saveCalibrationData(Client client, int slot, int dataset) throws IOException {
        client.opSendRecv(slot,
                new Client.Operation[]{Client.opCreate(Dmm.Req.dmmSaveCalData, dataset)},
                new Client.Operation[]{Client.opCreate(Dmm.Resp.dmmSaveCalData)});
    }

    public static void enterCalMode(Client client, int slot) throws IOException {
        client.opSendRecv(slot,
                new Client.Operation[]{Client.opCreate(Dmm.Req.dmmEnterCalMode)},
                new Client.Operation[]{Client.opCreate(Dmm.Resp.dmmEnterCalMode)});
    }

    public static void exitCalMode(Client client, int slot) throws IOException {
        client.opSendRecv(slot,
                new Client.Operation[]{Client.opCreate(Dmm.Req.dmmExitCalMode)},
                new Client.Operation[]{Client.opCreate(Dmm.Resp.dmmExitCalMode)});
    }

    /**
     * Locking
     */
    public static boolean checkIsLocked(Client client, int slot) throws IOException {
        // Probes by taking and releasing the lock. If both succeed nobody held it, and it is free
        // again on return. Specific lock-refusal return values mean someone holds it.
        try {
            PlatformCore.lock(client, slot);
            PlatformCore.unlock(client, slot);
            return false; // doesn't matter that I successfully locked/unlocked it
        } catch (Client.RetvalException ex) {
            int ret = ((Integer) ex.getRetval()).intValue();
            if (ret == -1163067352 || ret == -1163067351) { // already locked by me / by another client
                return true; // it's locked, but I can't tell who has it
            } else {
                // Any other return value is rethrown, so callers cannot mistake an unrelated
                // module error for an unlocked module.
                throw ex;
            }
        }
    }

    /**
     * Uses the same lock probe but tells the two refusal codes apart, giving true only for the one
     * the inline comments attribute to this client.
     */
    public static boolean checkMyLock(Client client, int slot) throws IOException {
        try {
            PlatformCore.lock(client, slot);
            PlatformCore.unlock(client, slot);
            return false; // doesn't matter that I successfully locked/unlocked it
        } catch (Client.RetvalException ex) {
            int ret = ((Integer) ex.getRetval()).intValue();
            if (ret == -1163067352) {
                return true; // it's locked and it's me
            } else if (ret == -1163067351) {
                return false; // it's locked and it's not me
            } else {
                throw ex;
            }
        }
    }

    /**
     * Returns the divisor that brings a reading into the unit shown by units. The 100 mV range
     * gives 1e-3, so 0.0123 V displays as 12.3 mV. Kilo- and mega-ohm ranges give 1e3 and 1e6.
     */
    private static double scale(Dmm.VTEXDmmRangeEnum r, double d) {
        if (r == null) {
            return 1.0;
        }
        switch (r) {
            case VTEXDmmDCVoltsRange100mV:
                return 1e-3;
            case VTEXDmmDCVoltsRange1V:
            case VTEXDmmDCVoltsRange10V:
            case VTEXDmmDCVoltsRange100V:
            case VTEXDmmDCVoltsRange300V:
                return 1.0;
            case VTEXDmmDCCurrentRange1mA:
            case VTEXDmmDCCurrentRange10mA:
            case VTEXDmmDCCurrentRange100mA:
                return 1e-3;
            case VTEXDmmDCCurrentRange1A:
            case VTEXDmmDCCurrentRange3A:
                return 1.0;
            case VTEXDmmACVoltsRange100mV:
                return 1e-3;
            case VTEXDmmACVoltsRange1V:
            case VTEXDmmACVoltsRange10V:
            case VTEXDmmACVoltsRange100V:
            case VTEXDmmACVoltsRange300V:
                return 1.0;
            case VTEXDmmACCurrentRange10mA:
            case VTEXDmmACCurrentRange100mA:
                return 1e-3;
            case VTEXDmmACCurrentRange1A:
            case VTEXDmmACCurrentRange3A:
                return 1.0;
            case VTEXDmm2WOhmsRange10Ohms:
            case VTEXDmm2WOhmsRange100Ohms:
                return 1.0;
            case VTEXDmm2WOhmsRange1KOhms:
            case VTEXDmm2WOhmsRange10KOhms:
            case VTEXDmm2WOhmsRange100KOhms:
                return 1.0e3;
            case VTEXDmm2WOhmsRange1MOhms:
            case VTEXDmm2WOhmsRange10MOhms:
            case VTEXDmm2WOhmsRange100MOhms:
                return 1.0e6;
            case VTEXDmm4WOhmsRange10Ohms:
            case VTEXDmm4WOhmsRange100Ohms:
                return 1.0;
            case VTEXDmm4WOhmsRange1KOhms:
            case VTEXDmm4WOhmsRange10KOhms:
            case VTEXDmm4WOhmsRange100KOhms:
                return 1.0e3;
            case VTEXDmm4WOhmsRange1MOhms:
            case VTEXDmm4WOhmsRange10MOhms:
            case VTEXDmm4WOhmsRange100MOhms:
                return 1.0e6;
            default: // auto-range, frequency, period
                // Picks the power of 1000 at or below the value. For 12345, log10 is about 4.09,
                // divided by 3 is 1.36, floored to 1 and times 3 gives 1e3, so 12.345 kHz. For
                // 0.0025 the same steps give 1e-3.
                return Math.pow(10.0, Math.floor(Math.log10(d) / 3) * 3);
        }
    }

    /**
     * Fixed labels follow the range family; only frequency and period build a prefix from scale,
     * so their label tracks the value's magnitude. Auto-range entries get no unit text.
     */
    private static String units(Dmm.VTEXDmmRangeEnum r, double scale) {
        if (r == null) {
            return degree + "C";
        }
        switch (r) {
            case VTEXDmmDCVoltsRange100mV:
                return "mV DC";
            case VTEXDmmDCVoltsRange1V:
            case VTEXDmmDCVoltsRange10V:
            case VTEXDmmDCVoltsRange100V:
            case VTEXDmmDCVoltsRange300V:
                return "V DC";
            case VTEXDmmDCCurrentRange1mA:
            case VTEXDmmDCCurrentRange10mA:
            case VTEXDmmDCCurrentRange100mA:
                return "mA DC";
            case VTEXDmmDCCurrentRange1A:
            case VTEXDmmDCCurrentRange3A:
                return "A DC";
            case VTEXDmmACVoltsRange100mV:
                return "mV AC";
            case VTEXDmmACVoltsRange1V:
            case VTEXDmmACVoltsRange10V:
            case VTEXDmmACVoltsRange100V:
            case VTEXDmmACVoltsRange300V:
                return "V AC";
            case VTEXDmmACCurrentRange10mA:
            case VTEXDmmACCurrentRange100mA:
                return "mA AC";
            case VTEXDmmACCurrentRange1A:
            case VTEXDmmACCurrentRange3A:
                return "A AC";
            case VTEXDmm2WOhmsRange10Ohms:
            case VTEXDmm2WOhmsRange100Ohms:
                return omega + " 2W";
            case VTEXDmm2WOhmsRange1KOhms:
            case VTEXDmm2WOhmsRange10KOhms:
            case VTEXDmm2WOhmsRange100KOhms:
                return "k" + omega + " 2W";
            case VTEXDmm2WOhmsRange1MOhms:
            case VTEXDmm2WOhmsRange10MOhms:
            case VTEXDmm2WOhmsRange100MOhms:
                return "M" + omega + " 2W";
            case VTEXDmm4WOhmsRange10Ohms:
            case VTEXDmm4WOhmsRange100Ohms:
                return omega + " 4W";
            case VTEXDmm4WOhmsRange1KOhms:
            case VTEXDmm4WOhmsRange10KOhms:
            case VTEXDmm4WOhmsRange100KOhms:
                return "k" + omega + " 4W";
            case VTEXDmm4WOhmsRange1MOhms:
            case VTEXDmm4WOhmsRange10MOhms:
            case VTEXDmm4WOhmsRange100MOhms:
                return "M" + omega + " 4W";
            case VTEXDmmFrequencyMax:
                return prefixSI(scale) + "Hz";
            case VTEXDmmPeriodMax:
                return prefixSI(scale) + "s";
            default: // auto-range
                return "";
        }
    }

    /**
     * Compares the scale exactly against four powers of ten. Anything else, including 1.0 or 1e9,
     * gets no prefix.
     */
    private static String prefixSI(double scale) {
        if (scale == 1e-6) {
            return mu;
        }
        if (scale == 1e-3) {
            return "m";
        }
        if (scale == 1e+3) {
            return "k";
        }
        if (scale == 1e+6) {
            return "M";
        }
        return "";
    }

    // decimal places = ndig - (1 + floor(log10(value / scale)))
    public static int precision(double d, Dmm.VTEXDmmRangeEnum r, int ndig, double scale) {
        // r must be non-null, since switching on null throws; preciseMeasurement handles null
        // first. Example: the 10 V range with 7 digits and scale 1 gives 7 - (1 + 1) = 5 decimals.
        // Frequency 12345 Hz with scale 1e3 and 6 digits gives 6 - (1 + 1) = 4.
        switch (r) {
            case VTEXDmmFrequencyMax: // fall through
            case VTEXDmmPeriodMax:    // based on the measured value
                return ndig - (1 + (int) Math.floor(Math.log10(d / scale)));
            default: // based on the range value
                return ndig - (1 + (int) Math.floor(Math.log10(r.doubleValue() / scale)));
        }
    }

    public static String preciseMeasurement(double d, Dmm.VTEXDmmRangeEnum r, DigitsEnumInterface digits) {
        if (Double.isNaN(d) || Double.isInfinite(d)) {
            // Any NaN or infinite reading is reported as overflow with the range's plain unit
            // label; scale 1.0 means frequency and period show bare Hz or s.
            return String.format("OVERFLOW %s", units(r, 1.0));
        }
        if (r == null) {
            // A null range means temperature, which has no ranges, and gets one decimal regardless
            // of digits.
            return String.format("%.1f%s", d, degree + "C");
        }
        double s = scale(r, d);
        int p = precision(d, r, digits.displayDigits(), s);
        // Builds a pattern with a space flag, zero padding and width two more than the digit
        // count. Seven digits with five decimals yield "% 09.5f %s".
        String fmt = String.format("%% 0%d.%df %%s", 2 + digits.displayDigits(), p);
        String u = units(r, s);
        // A zero scale would divide by zero, so the raw reading is shown unscaled in that case.
        return String.format(fmt, s == 0.0 ? d : d / s, u);
    }

    /**
     * Gives the base unit of each function with no SI prefix, independent of range. A function not
     * listed falls through to an empty string.
     */
    public static String getUnits(DmmConstants.VTEXDmmFunctionEnum function) {
        switch (function) {
            case VTEXDmmFunctionDCVolts:
                return "V DC";
            case VTEXDmmFunctionACVolts:
                return "V AC";
            case VTEXDmmFunctionDCCurrent:
                return "A DC";
            case VTEXDmmFunctionACCurrent:
                return "A AC";
            case VTEXDmmFunction2WireRes:
            case VTEXDmmFunction4WireRes:
                return omega;
            case VTEXDmmFunctionFreq:
                return "Hz";
            case VTEXDmmFunctionPeriod:
                return "s";
            case VTEXDmmFunctionTemperature:
                return degree + "C";
        }
        return ""; // don't know
    }

    // aperture in power line cycles per number of digits
    private static final double DMM_FPGA_PLCS_6_5_DIGITS = 10.0;
    /**
     * Power-line cycles of integration for each digit setting in DigitsEnumA; each extra
     * half-digit step needs ten times the cycles.
     */
    private static final double DMM_FPGA_PLCS_5_5_DIGITS = 1.0;
    private static final double DMM_FPGA_PLCS_4_5_DIGITS = 0.1;
    private static final double DMM_FPGA_PLCS_3_5_DIGITS = 0.01;

    // apertures of the frequency options
    private static final double DMM_FPGA_APERTURE_FREQ_SLOW = 0.140;
    /**
     * Thresholds on aperture for the frequency options, each a factor of ten apart, used by
     * calculate for the user-set frequency option.
     */
    private static final double DMM_FPGA_APERTURE_FREQ_MED = 0.014;
    private static final double DMM_FPGA_APERTURE_FREQ_FAST = 0.0014;

    /**
     * Lets callers handle either digit family through one type. Besides the integration value,
     * label and display width, a constant can find a sibling by numeric label and derive the
     * digits implied by aperture, power-line frequency and option.
     */
    public interface DigitsEnumInterface {
        double doubleValue();

        @Override
        String toString();

        DigitsEnumInterface valueOf(double d);

        int displayDigits();

        DigitsEnumInterface calculate(double aperture, double powerLine, DmmConstants.VTEXDmmFunctionOptionEnum option);
    }

    /**
     * Digit settings paired with power-line cycles from 0.01 to 10, a label, and a display width
     * one more than the whole digit count.
     */
    public enum DigitsEnumA implements DigitsEnumInterface {

        Digits3_5(DMM_FPGA_PLCS_3_5_DIGITS, "3.5", 4),
        Digits4_5(DMM_FPGA_PLCS_4_5_DIGITS, "4.5", 5),
        Digits5_5(DMM_FPGA_PLCS_5_5_DIGITS, "5.5", 6),
        Digits6_5(DMM_FPGA_PLCS_6_5_DIGITS, "6.5", 7);

        private final double doubleValue;
        private final String stringValue;
        private final int displayDigits;

        /**
         * Assigns arguments by their runtime type rather than position, so order does not matter.
         * A type not supplied keeps its default of 0.0, "" or 0.
         */
        private DigitsEnumA(Object... objects) {
            Double doubleValue = 0.0;
            String stringValue = "";
            Integer intValue = 0;

            for (Object object : objects) {
                if (object instanceof Double) {
                    doubleValue = (Double) object;
                } else if (object instanceof String) {
                    stringValue = (String) object;
                } else if (object instanceof Integer) {
                    intValue = (Integer) object;
                }
            }
            this.doubleValue = doubleValue;
            this.stringValue = stringValue;
            this.displayDigits = intValue;
        }

        @Override
        public double doubleValue() {
            return doubleValue;
        }

        @Override
        public String toString() {
            return stringValue;
        }

        /**
         * Matches the numeric label exactly, ignoring the receiver, so any constant can be used:
         * Digits6_5.valueOf(3.5) returns Digits3_5. Other values, including 7.5, give null.
         */
        @Override
        public DigitsEnumA valueOf(double d) {
            if (d == 3.5) {
                return Digits3_5;
            }
            if (d == 4.5) {
                return Digits4_5;
            }
            if (d == 5.5) {
                return Digits5_5;
            }
            if (d == 6.5) {
                return Digits6_5;
            }
            return null;
        }

        @Override
        public int displayDigits() {
            return displayDigits;
        }

        /**
         * opt must be non-null, since the switch dereferences it. The fixed frequency options map
         * straight to digits, the user frequency option goes by aperture alone, and AC filter low
         * and medium give 6.5. Everything else, AC filter high included, goes by cycles.
         */
        @Override
        public DigitsEnumA calculate(double aperture, double powerLine, DmmConstants.VTEXDmmFunctionOptionEnum opt) {
            switch (opt) {
                case VTEXDmmFunctionOptionFreqFast:
                    return Digits4_5;
                case VTEXDmmFunctionOptionFreqMedium:
                    return Digits5_5;
                case VTEXDmmFunctionOptionFreqSlow:
                    return Digits6_5;
                case VTEXDmmFunctionOptionFreqUser:
                    // Example: an aperture of 0.02 is below 0.140 but at least 0.014, so it gives
                    // 5.5 digits.
                    if (aperture >= DMM_FPGA_APERTURE_FREQ_SLOW) {
                        return Digits6_5;
                    } else if (aperture >= DMM_FPGA_APERTURE_FREQ_MED) {
                        return Digits5_5;
                    } else if (aperture >= DMM_FPGA_APERTURE_FREQ_FAST) {
                        return Digits4_5;
                    } else {
                        return Digits3_5;     // below the fast aperture
                    }
                case VTEXDmmFunctionOptionACFilterMedium:
                case VTEXDmmFunctionOptionACFilterLow:
                    return Digits6_5;
                default:  // from aperture in power line cycles
                    // Cycles are aperture times line frequency. An aperture of 0.02 at 50 gives
                    // 1.0 cycle, which meets the 5.5 threshold but not 6.5's 10.
                    if (aperture * powerLine >= Digits6_5.doubleValue()) {
                        return Digits6_5;
                    }
                    if (aperture * powerLine >= Digits5_5.doubleValue()) {
                        return Digits5_5;
                    }
                    if (aperture * powerLine >= Digits4_5.doubleValue()) {
                        return Digits4_5;
                    }
                    return Digits3_5;
            }
        }
    }

    /**
     * Same scheme as DigitsEnumA shifted up half a digit: 0.01 cycles already gives 4.5 digits,
     * and 10 cycles gives 7.5.
     */
    public enum DigitsEnumB implements DigitsEnumInterface {

        Digits4_5(0.01, "4.5", 5),
        Digits5_5(0.1, "5.5", 6),
        Digits6_5(1.0, "6.5", 7),
        Digits7_5(10.0, "7.5", 8);

        private final double doubleValue;
        private final String stringValue;
        private final int displayDigits;

        private DigitsEnumB(Object... objects) {
            Double doubleValue = 0.0;
            String stringValue = "";
            Integer intValue = 0;

            for (Object object : objects) {
                if (object instanceof Double) {
                    doubleValue = (Double) object;
                } else if (object instanceof String) {
                    stringValue = (String) object;
                } else if (object instanceof Integer) {
                    intValue = (Integer) object;
                }
            }
            this.doubleValue = doubleValue;
            this.stringValue = stringValue;
            this.displayDigits = intValue;
        }

        @Override
        public double doubleValue() {
            return doubleValue;
        }

        @Override
        public String toString() {
            return stringValue;
        }

        @Override
        public DigitsEnumB valueOf(double d) {
            if (d == 4.5) {
                return Digits4_5;
            }
            if (d == 5.5) {
                return Digits5_5;
            }
            if (d == 6.5) {
                return Digits6_5;
            }
            if (d == 7.5) {
                return Digits7_5;
            }
            return null;
        }

        @Override
        public int displayDigits() {
            return displayDigits;
        }

        @Override
        public DigitsEnumB calculate(double aperture, double powerLine, DmmConstants.VTEXDmmFunctionOptionEnum opt) {
            switch (opt) {
                case VTEXDmmFunctionOptionFreqFast:
                    return Digits4_5;
                case VTEXDmmFunctionOptionFreqMedium:
                    return Digits5_5;
                case VTEXDmmFunctionOptionFreqSlow:
                    return Digits6_5;
                case VTEXDmmFunctionOptionFreqUser:
                    // Ten times the slow aperture marks the extra 7.5 step. Below the fast
                    // aperture this family returns null, where DigitsEnumA returns its lowest
                    // setting.
                    if (aperture >= DMM_FPGA_APERTURE_FREQ_SLOW * 10) {
                        return Digits7_5;
                    } else if (aperture >= DMM_FPGA_APERTURE_FREQ_SLOW) {
                        return Digits6_5;
                    } else if (aperture >= DMM_FPGA_APERTURE_FREQ_MED) {
                        return Digits5_5;
                    } else if (aperture >= DMM_FPGA_APERTURE_FREQ_FAST) {
                        return Digits4_5;
                    } else {
                        return null;     // no matching digits below the fast aperture
                    }
                case VTEXDmmFunctionOptionACFilterMedium:
                case VTEXDmmFunctionOptionACFilterLow:
                    return Digits7_5;
                // With the same 0.02 aperture at 50, the 1.0 cycle result here gives 6.5 digits,
                // one step above what DigitsEnumA gives.
                default:  // from aperture in power line cycles
                    if (aperture * powerLine >= Digits7_5.doubleValue()) {
                        return Digits7_5;
                    }
                    if (aperture * powerLine >= Digits6_5.doubleValue()) {
                        return Digits6_5;
                    }
                    if (aperture * powerLine >= Digits5_5.doubleValue()) {
                        return Digits5_5;
                    }
                    return Digits4_5;
            }
        }
    }

    /**
     * Temperature resolutions from 10 down to 0.001 degrees, each with a display label built from
     * the degree symbol.
     */
    public enum TemperatureResolutionEnum {

        C_10_0(10.0, "10.0 " + degree + "C"),
        C_1_0(1.0, "1.0 " + degree + "C"),
        C_0_1(0.1, "0.1 " + degree + "C"),
        C_0_01(0.01, "0.01 " + degree + "C"),
        C_0_001(0.001, "0.001 " + degree + "C");

        private final double doubleValue;
        private final String stringValue;

        private TemperatureResolutionEnum(Object... objects) {
            Double doubleValue = 0.0;
            String stringValue = "";

            for (Object object : objects) {
                if (object instanceof Double) {
                    doubleValue = (Double) object;
                } else if (object instanceof String) {
                    stringValue = (String) object;
                }
            }
            this.doubleValue = doubleValue;
            this.stringValue = stringValue;
        }

        public double doubleValue() {
            return doubleValue;
        }

        @Override
        public String toString() {
            return stringValue;
        }

        /**
         * Exact equality only, so a computed value such as 0.1 obtained by arithmetic may miss and
         * return null even if it prints as 0.1.
         */
        public static TemperatureResolutionEnum valueOf(double d) {
            if (d == 10.0) {
                return C_10_0;
            }
            if (d == 1.0) {
                return C_1_0;
            }
            if (d == 0.1) {
                return C_0_1;
            }
            if (d == 0.01) {
                return C_0_01;
            }
            if (d == 0.001) {
                return C_0_001;
            }
            return null;
        }
    }

    /**
     * Dispatches on the runtime digit family. Any other implementation, or null, raises
     * IOException carrying its string form instead of sending anything.
     */
    public static void setDigits(Client client, int slot, DigitsEnumInterface digits, DmmConstants.VTEXDmmFunctionEnum function) throws IOException {
        if (digits instanceof DigitsEnumA) {
            setDigitsA(client, slot, (DigitsEnumA) digits, function);
        } else if (digits instanceof DigitsEnumB) {
            setDigitsB(client, slot, (DigitsEnumB) digits, function);
        } else {
            throw new IOException(String.format("Unknown digits type: %s", digits));
        }
    }

    public static void setDigitsA(Client client, int slot, DigitsEnumA digits, DmmConstants.VTEXDmmFunctionEnum function) throws IOException {
        // For frequency and period, digits choose a frequency option. For every other function the
        // aperture becomes cycles divided by the module's line frequency: 6.5 digits at 60 gives
        // 10 / 60, about 0.167.
        if (function == DmmConstants.VTEXDmmFunctionEnum.VTEXDmmFunctionFreq || function == DmmConstants.VTEXDmmFunctionEnum.VTEXDmmFunctionPeriod) {
            switch (digits) { // map digits to a frequency option
                case Digits3_5:
                    setFunctionOption(client, slot, DmmConstants.VTEXDmmFunctionOptionEnum.VTEXDmmFunctionOptionFreqUser);
                    // This aperture is below the fast threshold, so calculate maps it back to
                    // Digits3_5. The option must be switched to user first for the aperture to be
                    // the one calculate examines.
                    setAperture(client, slot, 0.00014);   // for 3.5 digits
                    break;
                case Digits4_5:
                    setFunctionOption(client, slot, DmmConstants.VTEXDmmFunctionOptionEnum.VTEXDmmFunctionOptionFreqFast);
                    break;
                case Digits5_5:
                    setFunctionOption(client, slot, DmmConstants.VTEXDmmFunctionOptionEnum.VTEXDmmFunctionOptionFreqMedium);
                    break;
                default:
                    setFunctionOption(client, slot, DmmConstants.VTEXDmmFunctionOptionEnum.VTEXDmmFunctionOptionFreqSlow);
                    break;
            }
        } else { // DC or AC
            // aperture = power line cycles / power line frequency
            setAperture(client, slot, digits.doubleValue() / getPowerLineFrequency(client, slot));
        }
    }

    /**
     * Mirrors setDigitsA for the B family. The special case moves to 7.5 digits, and 4.5 maps to
     * the fast option.
     */
    public static void setDigitsB(Client client, int slot, DigitsEnumB digits, DmmConstants.VTEXDmmFunctionEnum function) throws IOException {
        if (function == DmmConstants.VTEXDmmFunctionEnum.VTEXDmmFunctionFreq || function == DmmConstants.VTEXDmmFunctionEnum.VTEXDmmFunctionPeriod) {
            switch (digits) { // map digits to a frequency option
                case Digits7_5:
                    setFunctionOption(client, slot, DmmConstants.VTEXDmmFunctionOptionEnum.VTEXDmmFunctionOptionFreqUser);
                    // Two is at least ten times the slow aperture, so calculate in DigitsEnumB
                    // reads this back as Digits7_5.
                    setAperture(client, slot, 2.0);   // for 7.5 digits
                    break;
                case Digits4_5:
                    setFunctionOption(client, slot, DmmConstants.VTEXDmmFunctionOptionEnum.VTEXDmmFunctionOptionFreqFast);
                    break;
                case Digits5_5:
                    setFunctionOption(client, slot, DmmConstants.VTEXDmmFunctionOptionEnum.VTEXDmmFunctionOptionFreqMedium);
                    break;
                default:
                    setFunctionOption(client, slot, DmmConstants.VTEXDmmFunctionOptionEnum.VTEXDmmFunctionOptionFreqSlow);
                    break;
            }
        } else { // DC or AC
            // aperture = power line cycles / power line frequency
            setAperture(client, slot, digits.doubleValue() / getPowerLineFrequency(client, slot));
        }
    }

    /**
     * Tests only the first low and high flags; the second pair has no effect on the text. A limit
     * of 3 gives both, 1 gives minimum, 2 gives maximum, and 0 gives an empty string.
     */
    public static String decodeLimits(int limit) {
        if ((limit & (LIMIT_LO1 | LIMIT_HI1)) == (LIMIT_LO1 | LIMIT_HI1)) {
            return "Minimum and Maximum exceeded";
        }
        if ((limit & LIMIT_LO1) != 0) {
            return "Minimum exceeded";
        }
        if ((limit & LIMIT_HI1) != 0) {
            return "Maximum exceeded";
        }
        return "";
    }

    // limit flags of a reading
    public static final int LIMIT_LO1 = 0x01;     // under the low limit
    public static final int LIMIT_HI1 = 0x02;     // over the high limit
    /**
     * The second flag pair occupies bits 2 and 3, above the two bits decodeLimits reads.
     */
    public static final int LIMIT_LO2 = 0x04;
    public static final int LIMIT_HI2 = 0x08;

}
