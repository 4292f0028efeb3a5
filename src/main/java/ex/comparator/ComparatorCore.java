/*
 * Wraps every exchange with a comparator module in a given slot. Each call builds an array of
 * request operations and a parallel array of response operations, and hands both to
 * Client.opSendRecv; results are then read from the response arguments starting at index 1. The
 * holder classes (capabilities, saved configurations, calibration, physical and virtual channels,
 * status, global settings) keep their operation arrays and copy results into public fields when
 * get is called. The plain static setters each make a single request. CalibrationData.get needs a
 * Capabilities that has already been filled, and its per-channel get and set need that map to be
 * loaded first. EventWaiter splits one request into a send and a later receive so that the caller
 * can block waiting for events.
 */
package ex.comparator;

import ex.Client;
import ex.Client.Operation;
import ex.Client.RetvalException;
import ex.Slot;
import ex.platform.PlatformCore;
import ex.spec.Comparator;
import ex.spec.ComparatorConstants;
import ex.spec.ComparatorConstants.VTEXComparatorBackplaneTriggerEnum;
import ex.spec.ComparatorConstants.VTEXComparatorCalibrationConstantEnum;
import ex.spec.ComparatorConstants.VTEXComparatorEventGenerationEnum;
import ex.spec.ComparatorConstants.VTEXComparatorEventLogOverflowEnum;
import ex.spec.ComparatorConstants.VTEXComparatorTriggerOutputLevelEnum;
import ex.spec.ComparatorErrors;
import ex.util.Timestamp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static ex.Client.opCreate;

/**
 * Has no state of its own. Every method takes the Client and the slot number explicitly, and all
 * traffic goes through the Client operation calls.
 */
public class ComparatorCore {

    // slot query
    public static Slot.Type query(Client client, int slot) throws IOException {
        // A no-op round trip. The method has no other return path, so reaching the return means
        // the null request was answered. Any failure leaves as the IOException thrown by
        // opSendRecv rather than as a different slot type.
        client.opSendRecv(slot, new Operation[] {
            opCreate(Comparator.Req.compNull)
        }, new Operation[] {
            opCreate(Comparator.Resp.compNull)
        });
        return Slot.Type.Comparator;
    }
    
    /**
     * The public fields hold defaults until get succeeds: 16 physical and 16 virtual channels,
     * ranges 10.0 and 100.0, and 8 DAC bits. The request and response operations are built once
     * per instance and reused by every get.
     */
    public static class Capabilities {
        public int physical = 16;
        public int virtual = 16;
        public double[] ranges = new double[]{10.0, 100.0};
        public int dacBits = 8;
        private Operation[] reqOps = new Operation[]{
            opCreate(Comparator.Req.compGetNumChannels),
            opCreate(Comparator.Req.compGetRanges),
            opCreate(Comparator.Req.compGetDacBits),
        };
        /**
         * The response operations are kept as separate fields because get reads them back after
         * opSendRecv has filled them. The order of respOps must match the order of reqOps.
         */
        private Operation chansResp = opCreate(Comparator.Resp.compGetNumChannels);
        private Operation rangesResp = opCreate(Comparator.Resp.compGetRanges);
        private Operation bitsResp = opCreate(Comparator.Resp.compGetDacBits);
        private Operation[] respOps = new Operation[]{chansResp, rangesResp, bitsResp};
        
        public void get(Client client, int slot) throws IOException {
            client.opSendRecv(slot, reqOps, respOps);
            // One channel-count response carries both counts: the physical count in argument 1 and
            // the virtual count in argument 2.
            physical = (Integer)(chansResp.getArg(1));
            virtual = (Integer)(chansResp.getArg(2));
            // The device's ranges array replaces the default. Its length and values set the shape
            // and the keys of CalibrationData.
            ranges = (double[])(rangesResp.getArg(1));
            dacBits = (Integer)(bitsResp.getArg(1));
        }
    }

    /**
     * The configuration name is the only request argument. Nothing in the response is read, so
     * success is signalled only by the absence of an exception.
     */
    public static void saveConfiguration(Client client, int slot, String setting) throws IOException {
        client.opSendRecv(slot, new Operation[] {
            opCreate(Comparator.Req.compSaveConfiguration, setting)
        }, new Operation[] {
            opCreate(Comparator.Resp.compSaveConfiguration)
        });
    }
    
    /**
     * Same shape as saveConfiguration, with the name selecting which stored configuration to load.
     */
    public static void loadConfiguration(Client client, int slot, String setting) throws IOException {
        client.opSendRecv(slot, new Operation[] {
            opCreate(Comparator.Req.compLoadConfiguration, setting)
        }, new Operation[] {
            opCreate(Comparator.Resp.compLoadConfiguration)
        });
    }

    /**
     * Removes the configuration with the given name. As with the other configuration calls, no
     * response value is inspected.
     */
    public static void deleteConfiguration(Client client, int slot, String setting) throws IOException {
        client.opSendRecv(slot, new Operation[] {
            opCreate(Comparator.Req.compDeleteConfiguration, setting)
        }, new Operation[] {
            opCreate(Comparator.Resp.compDeleteConfiguration)
        });
    }

    /**
     * Takes no name and affects all stored configurations in one request.
     */
    public static void deleteAllConfigurations(Client client, int slot) throws IOException {
        client.opSendRecv(slot, new Operation[] {
            opCreate(Comparator.Req.compDeleteAllConfigurations)
        }, new Operation[] {
            opCreate(Comparator.Resp.compDeleteAllConfigurations)
        });
    }

    /**
     * numOfConfigs stays 0 and configList stays null until get has completed once.
     */
    public static class SavedConfigurations {
        public int numOfConfigs = 0;
        public String configList = null;
        private Operation[] reqs = new Operation[] {
            opCreate(Comparator.Req.compGetListOfConfigurations)
        };
        private Operation[] resps = new Operation[] {
            opCreate(Comparator.Resp.compGetListOfConfigurations)
        };
        
        /**
         * Both values come from the same single response: the count in argument 1 and the list as
         * one String in argument 2, which is not split here.
         */
        public void get(Client client, int slot) throws IOException {
            client.opSendRecv(slot, reqs, resps);
            numOfConfigs = (Integer)(resps[0].getArg(1));
            configList = (String)(resps[0].getArg(2));
        }
    }

    // Calibration
    static public enum CalibrationSlotEnum {
        /**
         * NOMINAL is the only constant with a code below zero, and writableValues leaves it out.
         */
        NOMINAL(-1, "Nominal"),
        FACTORY(0, "Factory"),
        USER1(1, "User 1"),
        USER2(2, "User 2"),
        USER3(3, "User 3"),
        USER4(4, "User 4"),
        USER5(5, "User 5"),
        USER6(6, "User 6"),
        USER7(7, "User 7"),
        USER8(8, "User 8");

        private int code;
        private String text;

        private CalibrationSlotEnum(int code, String text) {
            this.code = code;
            this.text = text;
        }

        public int intValue() {
            return this.code;
        }

        @Override
        public String toString() {
            return this.text;
        }

        /**
         * Builds a new array on every call, so callers may modify it freely. It holds nine
         * entries, FACTORY and USER1 to USER8, in code order from 0 to 8.
         */
        static public CalibrationSlotEnum[] writableValues() {
            return new CalibrationSlotEnum[] {
                FACTORY,
                USER1,
                USER2,
                USER3,
                USER4,
                USER5,
                USER6,
                USER7,
                USER8
            };
        }
    }

    /**
     * Holds the four calibration constants for one channel at one range. The no-argument
     * constructor sets all four to 0.0, and get then fills them from the device.
     */
    public static class ChannelCalData {
        public double inputGain;
        public double inputOffset;
        public double dacGain;
        public double dacOffset;

        public ChannelCalData(double inputGain, double inputOffset,
            double dacGain, double dacOffset)
        {
            this.inputGain = inputGain;
            this.inputOffset = inputOffset;
            this.dacGain = dacGain;
            this.dacOffset = dacOffset;
        }
        public ChannelCalData() { this(0.0, 0.0, 0.0, 0.0); }
    }
    
    /**
     * date and due stay -1 until a full get. The data map is keyed by range value, and each list
     * is indexed by channel minus one.
     */
    public static class CalibrationData {
        public int date = -1;
        public int due = -1;
        public Map<Double,List<ChannelCalData>> data = null;

        public CalibrationData() { data = new HashMap<>(); }

        public void get(Client client, int slot, Capabilities caps) throws IOException {
            // Two slots hold the dates, then four constants for every physical channel at every
            // range. With the defaults of 16 channels and 2 ranges this is 2 + 16*2*4 = 130
            // operations, sent in one round trip.
            Operation[] reqOps = new Operation[2 + caps.physical * caps.ranges.length * 4];
            Operation[] respOps = new Operation[2 + caps.physical * caps.ranges.length * 4];
            int i = 0;
            // The date constants are addressed with channel 1 and range 10.0 as fixed arguments.
            // setDates and set write them with the same pair.
            reqOps[i] = opCreate(Comparator.Req.compGetCalConstant, 1, 10.0, VTEXComparatorCalibrationConstantEnum.VTEXComparatorCalibrationConstantDate.intValue());
            respOps[i] = opCreate(Comparator.Resp.compGetCalConstant);
            i += 1;
            reqOps[i] = opCreate(Comparator.Req.compGetCalConstant, 1, 10.0, VTEXComparatorCalibrationConstantEnum.VTEXComparatorCalibrationConstantDueDate.intValue());
            respOps[i] = opCreate(Comparator.Resp.compGetCalConstant);
            i += 1;
            // Requests are laid out with range as the outer loop, channel as the inner loop, and
            // the constants in the order input gain, input offset, DAC gain, DAC offset. The
            // parsing loop below must walk the same order, or values land in the wrong fields.
            for (int r = 0; r < caps.ranges.length; r++) {
                for (int c = 1; c <= caps.physical; c++) {
                    reqOps[i] = opCreate(Comparator.Req.compGetCalConstant, c, caps.ranges[r], VTEXComparatorCalibrationConstantEnum.VTEXComparatorCalibrationConstantInputGain.intValue());
                    respOps[i] = opCreate(Comparator.Resp.compGetCalConstant);
                    i += 1;
                    reqOps[i] = opCreate(Comparator.Req.compGetCalConstant, c, caps.ranges[r], VTEXComparatorCalibrationConstantEnum.VTEXComparatorCalibrationConstantInputOffset.intValue());
                    respOps[i] = opCreate(Comparator.Resp.compGetCalConstant);
                    i += 1;
                    reqOps[i] = opCreate(Comparator.Req.compGetCalConstant, c, caps.ranges[r], VTEXComparatorCalibrationConstantEnum.VTEXComparatorCalibrationConstantDacGain.intValue());
                    respOps[i] = opCreate(Comparator.Resp.compGetCalConstant);
                    i += 1;
                    reqOps[i] = opCreate(Comparator.Req.compGetCalConstant, c, caps.ranges[r], VTEXComparatorCalibrationConstantEnum.VTEXComparatorCalibrationConstantDacOffset.intValue());
                    respOps[i] = opCreate(Comparator.Resp.compGetCalConstant);
                    i += 1;
                }
            }
            // All requests go in a single opSendRecv. If it throws, the lines below are skipped
            // and the previous map, date and due are left as they were.
            client.opSendRecv(slot, reqOps, respOps);
            // The map is cleared only after a successful exchange, so it never holds a mix of old
            // and new readings.
            data.clear();
            i = 0;
            // The date constants arrive as doubles and are truncated to int. A reading of 20240.9
            // would be stored as 20240.
            date =  (int)((double)(respOps[i++].getArg(1)));
            due =  (int)((double)(respOps[i++].getArg(1)));
            for (int r = 0; r < caps.ranges.length; r++) {
                List<ChannelCalData> l = new ArrayList<>();
                for (int c = 1; c <= caps.physical; c++) {
                    ChannelCalData d = new ChannelCalData();
                    d.inputGain = (double)(respOps[i++].getArg(1));
                    d.inputOffset = (double)(respOps[i++].getArg(1));
                    d.dacGain = (double)(respOps[i++].getArg(1));
                    d.dacOffset = (double)(respOps[i++].getArg(1));
                    l.add(d);
                }
                // Each list is keyed by the exact double taken from caps.ranges. Later lookups
                // must use the same value, for example 10.0, to find it.
                data.put(caps.ranges[r], l);
            }
        }
        /**
         * Refreshes one channel at one range. It requires that a previous get loaded a list for
         * this range with at least channel entries. Otherwise data.get(range) returns null, or the
         * list index is out of bounds. channel is 1-based.
         */
        public void get(Client client, int slot, int channel, double range) throws IOException {
            Operation[] reqOps = new Operation[]{
                opCreate(Comparator.Req.compGetCalConstant, channel, range, VTEXComparatorCalibrationConstantEnum.VTEXComparatorCalibrationConstantInputGain.intValue()),
                opCreate(Comparator.Req.compGetCalConstant, channel, range, VTEXComparatorCalibrationConstantEnum.VTEXComparatorCalibrationConstantInputOffset.intValue()),
                opCreate(Comparator.Req.compGetCalConstant, channel, range, VTEXComparatorCalibrationConstantEnum.VTEXComparatorCalibrationConstantDacGain.intValue()),
                opCreate(Comparator.Req.compGetCalConstant, channel, range, VTEXComparatorCalibrationConstantEnum.VTEXComparatorCalibrationConstantDacOffset.intValue())
            };
            Operation[] respOps = new Operation[]{
                opCreate(Comparator.Resp.compGetCalConstant),
                opCreate(Comparator.Resp.compGetCalConstant),
                opCreate(Comparator.Resp.compGetCalConstant),
                opCreate(Comparator.Resp.compGetCalConstant)
            };
            client.opSendRecv(slot, reqOps, respOps);
            // Updates the existing ChannelCalData object in place rather than replacing it, so
            // references that callers hold to it see the new values.
            data.get(range).get(channel-1).inputGain = (double)(respOps[0].getArg(1));
            data.get(range).get(channel-1).inputOffset = (double)(respOps[1].getArg(1));
            data.get(range).get(channel-1).dacGain = (double)(respOps[2].getArg(1));
            data.get(range).get(channel-1).dacOffset = (double)(respOps[3].getArg(1));
        }
        /**
         * Writes back everything currently in data. Any list that is added, removed or resized
         * changes how many constants are sent.
         */
        public void set(Client client, int slot) throws IOException {
            int size = 0;
            // Counts the channel entries across all ranges. With 2 ranges of 16 channels, size is
            // 32 and the arrays hold 2 + 32*4 = 130 operations.
            for (double r : data.keySet()) {
                size += data.get(r).size();
            }
            Operation[] reqOps = new Operation[2 + size * 4];
            Operation[] respOps = new Operation[2 + size * 4];

            int i = 0;
            // date and due are widened back to double because the set-constant request carries its
            // value as a double.
            reqOps[i] = opCreate(Comparator.Req.compSetCalConstant, 1, 10.0, VTEXComparatorCalibrationConstantEnum.VTEXComparatorCalibrationConstantDate.intValue(), (double)date);
            respOps[i] = opCreate(Comparator.Resp.compSetCalConstant);
            i += 1;
            reqOps[i] = opCreate(Comparator.Req.compSetCalConstant, 1, 10.0, VTEXComparatorCalibrationConstantEnum.VTEXComparatorCalibrationConstantDueDate.intValue(), (double)due);
            respOps[i] = opCreate(Comparator.Resp.compSetCalConstant);
            i += 1;

            // HashMap iteration order decides the order of the ranges here. That is harmless,
            // because every request carries its own range value.
            for (double r : data.keySet()) {
                // The channel number sent is the list position plus one, matching how get built
                // each list from channel 1 upward.
                for (int c = 1; c <= data.get(r).size(); c++) {
                    reqOps[i] = opCreate(Comparator.Req.compSetCalConstant, c, r, VTEXComparatorCalibrationConstantEnum.VTEXComparatorCalibrationConstantInputGain.intValue(), data.get(r).get(c-1).inputGain);
                    respOps[i] = opCreate(Comparator.Resp.compSetCalConstant);
                    i += 1;
                    reqOps[i] = opCreate(Comparator.Req.compSetCalConstant, c, r, VTEXComparatorCalibrationConstantEnum.VTEXComparatorCalibrationConstantInputOffset.intValue(), data.get(r).get(c-1).inputOffset);
                    respOps[i] = opCreate(Comparator.Resp.compSetCalConstant);
                    i += 1;
                    reqOps[i] = opCreate(Comparator.Req.compSetCalConstant, c, r, VTEXComparatorCalibrationConstantEnum.VTEXComparatorCalibrationConstantDacGain.intValue(), data.get(r).get(c-1).dacGain);
                    respOps[i] = opCreate(Comparator.Resp.compSetCalConstant);
                    i += 1;
                    reqOps[i] = opCreate(Comparator.Req.compSetCalConstant, c, r, VTEXComparatorCalibrationConstantEnum.VTEXComparatorCalibrationConstantDacOffset.intValue(), data.get(r).get(c-1).dacOffset);
                    respOps[i] = opCreate(Comparator.Resp.compSetCalConstant);
                    i += 1;
                }
            }
            
            // The whole write is a single round trip. If it throws, the code does not show how
            // many constants were already applied.
            client.opSendRecv(slot, reqOps, respOps);
        }
        /**
         * Writes only the two date constants, using the same fixed channel 1 and range 10.0 as the
         * full set. The per-channel data is not touched.
         */
        public void setDates(Client client, int slot) throws IOException {
            Operation[] reqOps = new Operation[]{
                opCreate(Comparator.Req.compSetCalConstant, 1, 10.0, VTEXComparatorCalibrationConstantEnum.VTEXComparatorCalibrationConstantDate.intValue(), (double)date),
                opCreate(Comparator.Req.compSetCalConstant, 1, 10.0, VTEXComparatorCalibrationConstantEnum.VTEXComparatorCalibrationConstantDueDate.intValue(), (double)due)
            };
            Operation[] respOps = new Operation[]{
                opCreate(Comparator.Resp.compSetCalConstant),
                opCreate(Comparator.Resp.compSetCalConstant)
            };
            client.opSendRecv(slot, reqOps, respOps);
        }
        /**
         * Sends the four constants of one channel at one range from the map. It has the same
         * precondition as the single-channel get: the range key and the channel entry must already
         * exist.
         */
        public void set(Client client, int slot, int channel, double range) throws IOException {
            Operation[] reqOps = new Operation[]{
                opCreate(Comparator.Req.compSetCalConstant, channel, range, VTEXComparatorCalibrationConstantEnum.VTEXComparatorCalibrationConstantInputGain.intValue(), data.get(range).get(channel-1).inputGain),
                opCreate(Comparator.Req.compSetCalConstant, channel, range, VTEXComparatorCalibrationConstantEnum.VTEXComparatorCalibrationConstantInputOffset.intValue(), data.get(range).get(channel-1).inputOffset),
                opCreate(Comparator.Req.compSetCalConstant, channel, range, VTEXComparatorCalibrationConstantEnum.VTEXComparatorCalibrationConstantDacGain.intValue(), data.get(range).get(channel-1).dacGain),
                opCreate(Comparator.Req.compSetCalConstant, channel, range, VTEXComparatorCalibrationConstantEnum.VTEXComparatorCalibrationConstantDacOffset.intValue(), data.get(range).get(channel-1).dacOffset)
            };
            Operation[] respOps = new Operation[]{
                opCreate(Comparator.Resp.compSetCalConstant),
                opCreate(Comparator.Resp.compSetCalConstant),
                opCreate(Comparator.Resp.compSetCalConstant),
                opCreate(Comparator.Resp.compSetCalConstant)
            };
            client.opSendRecv(slot, reqOps, respOps);
        }
    }

    /**
     * Sends a single boolean for calibration mode. Nothing in this class checks the mode before
     * the calibration reads or writes.
     */
    public static void setCalMode(Client client, int slot, boolean b) throws IOException {
        client.opSendRecv(slot, new Operation[]{
            opCreate(Comparator.Req.compSetCalMode, b)
        }, new Operation[]{
            opCreate(Comparator.Resp.compSetCalMode)
        });
    }
    
    /**
     * Reads the constants that apply to a channel right now, without using or changing any
     * CalibrationData. It takes three round trips: paired state, then range, then the four
     * constants.
     */
    public static ChannelCalData getCurrentCalFor(Client client, int slot, int channel) throws IOException {
        Operation resp = opCreate(Comparator.Resp.compGetPhysicalPairedInput);
        client.opSendRecv(slot, new Operation[]{
            opCreate(Comparator.Req.compGetPhysicalPairedInput, channel)
        }, new Operation[]{
            resp
        });
        boolean paired = (boolean)resp.getArg(1);
        // A paired channel is mapped to the odd-numbered member of its pair. Channel 4 becomes 3,
        // then 3/2*2 = 2, then 3. Channel 3 becomes 2, then 2, then 3. Channel 1 stays 1.
        if (paired) {
            channel -= 1;
            channel = channel / 2 * 2;
            channel += 1;
        }
        // The range is read for the remapped channel, so both members of a pair use the range of
        // the odd channel.
        resp = opCreate(Comparator.Resp.compGetPhysicalRange);
        client.opSendRecv(slot, new Operation[]{
            opCreate(Comparator.Req.compGetPhysicalRange, channel)
        }, new Operation[]{
            resp
        });
        // The live range is used as the range argument, so after setPhysicalRange the next call
        // returns the constants for the new range.
        double range = (double)resp.getArg(1);
        Operation[] reqs = new Operation[]{
            opCreate(Comparator.Req.compGetCalConstant, channel, range, VTEXComparatorCalibrationConstantEnum.VTEXComparatorCalibrationConstantInputGain.intValue()),
            opCreate(Comparator.Req.compGetCalConstant, channel, range, VTEXComparatorCalibrationConstantEnum.VTEXComparatorCalibrationConstantInputOffset.intValue()),
            opCreate(Comparator.Req.compGetCalConstant, channel, range, VTEXComparatorCalibrationConstantEnum.VTEXComparatorCalibrationConstantDacGain.intValue()),
            opCreate(Comparator.Req.compGetCalConstant, channel, range, VTEXComparatorCalibrationConstantEnum.VTEXComparatorCalibrationConstantDacOffset.intValue())
        };
        Operation[] resps = new Operation[]{
            opCreate(Comparator.Resp.compGetCalConstant),
            opCreate(Comparator.Resp.compGetCalConstant),
            opCreate(Comparator.Resp.compGetCalConstant),
            opCreate(Comparator.Resp.compGetCalConstant)
        };
        client.opSendRecv(slot, reqs, resps);
        ChannelCalData data = new ChannelCalData();
        data.inputGain = (double)(resps[0].getArg(1));
        data.inputOffset = (double)(resps[1].getArg(1));
        data.dacGain = (double)(resps[2].getArg(1));
        data.dacOffset = (double)(resps[3].getArg(1));
        return data;
    }

    // Physical Channels
    public static class PhysicalChannels {
        /**
         * An inner, non-static class, so each Channel belongs to a PhysicalChannels instance. The
         * fields stay false, NaN or null until get has run.
         */
        public class Channel {
            public boolean pairedInput = false;
            public double range = Double.NaN;
            public double threshold = Double.NaN;
            public double hysteresis = Double.NaN;
            public double debounce = Double.NaN;
            public VTEXComparatorEventGenerationEnum eventGen = null;
            public ComparatorConstants.VTEXComparatorChannelTriggerOutputEnum trigger = null;
            public ComparatorConstants.VTEXComparatorAutoDisableEnum autoDisable = null;
            public boolean enabled = false;

            /**
             * Every request is addressed by channel argument 0, which get sets before each
             * exchange. The same objects are reused on every refresh.
             */
            private Operation[] getReqs = new Operation[]{
                opCreate(Comparator.Req.compGetPhysicalPairedInput),
                opCreate(Comparator.Req.compGetPhysicalRange),
                opCreate(Comparator.Req.compGetPhysicalThreshold),
                opCreate(Comparator.Req.compGetPhysicalHysteresis),
                opCreate(Comparator.Req.compGetPhysicalDebounceTime),
                opCreate(Comparator.Req.compGetPhysicalEventGeneration),
                opCreate(Comparator.Req.compGetPhysicalTriggerOutput),
                opCreate(Comparator.Req.compGetPhysicalAutoDisableMode),
                opCreate(Comparator.Req.compGetPhysicalEnabled),
            };
            /**
             * Responses are read by position in get, so this order must match the request order
             * one for one.
             */
            private Operation[] getResps = new Operation[]{
                opCreate(Comparator.Resp.compGetPhysicalPairedInput),
                opCreate(Comparator.Resp.compGetPhysicalRange),
                opCreate(Comparator.Resp.compGetPhysicalThreshold),
                opCreate(Comparator.Resp.compGetPhysicalHysteresis),
                opCreate(Comparator.Resp.compGetPhysicalDebounceTime),
                opCreate(Comparator.Resp.compGetPhysicalEventGeneration),
                opCreate(Comparator.Resp.compGetPhysicalTriggerOutput),
                opCreate(Comparator.Resp.compGetPhysicalAutoDisableMode),
                opCreate(Comparator.Resp.compGetPhysicalEnabled),
            };
            
            /**
             * Construction performs the fetch at once, so building a Channel throws IOException if
             * the round trip fails.
             */
            public Channel(Client client, int slot, int n) throws IOException {
                get(client, slot, n);
            }
            public void get(Client client, int slot, int n) throws IOException {
                // All nine requests are pointed at channel n before the single opSendRecv, so a
                // refresh of another channel needs no new objects.
                for (Operation o : getReqs)
                    o.setArg(0, n); // set channel index
                client.opSendRecv(slot, getReqs, getResps);
                pairedInput = (boolean)(getResps[0].getArg(1));
                range = (double)(getResps[1].getArg(1));
                threshold = (double)(getResps[2].getArg(1));
                hysteresis = (double)(getResps[3].getArg(1));
                debounce = (double)(getResps[4].getArg(1));
                // The three enum settings arrive as Integer codes and are turned into constants
                // with PlatformCore.valueOf against each enum's values().
                eventGen = PlatformCore.valueOf(VTEXComparatorEventGenerationEnum.values(),
                        ((Integer)(getResps[5].getArg(1))).intValue());
                trigger = PlatformCore.valueOf(ComparatorConstants.VTEXComparatorChannelTriggerOutputEnum.values(),
                        ((Integer)(getResps[6].getArg(1))).intValue());
                autoDisable = PlatformCore.valueOf(ComparatorConstants.VTEXComparatorAutoDisableEnum.values(),
                        ((Integer)(getResps[7].getArg(1))).intValue());
                enabled = (boolean)(getResps[8].getArg(1));
            }
        }
        
        /**
         * get empties the list and refills it. Channel i is fetched with one round trip each, so
         * num channels cost num exchanges. num is not checked against Capabilities, and the list
         * stays empty when num is zero or negative.
         */
        public List<Channel> channels = new ArrayList<>();
        public void get(Client client, int slot, int num) throws IOException {
            channels.clear();
            for (int i = 1; i <= num; i++) {
                channels.add(new Channel(client, slot, i));
            }
        }
    }
    
    // Virtual Channels
    public static class VirtualChannels {
        /**
         * Mirrors the physical Channel, with the source channels added. The values stay at their
         * defaults until get has run.
         */
        public class Channel {
            public boolean orEnabled = false;
            public List<String> sourceChannels = new ArrayList<>();
            public VTEXComparatorEventGenerationEnum eventGen = null;
            public ComparatorConstants.VTEXComparatorChannelTriggerOutputEnum trigger = null;
            public ComparatorConstants.VTEXComparatorAutoDisableEnum autoDisable = null;
            public boolean enabled = false;

            /**
             * Six requests, each addressed to the channel through argument 0 in get. Their order
             * fixes which response index each field reads.
             */
            private Operation[] getReqs = new Operation[]{
                opCreate(Comparator.Req.compGetVirtualOrEnabled),
                opCreate(Comparator.Req.compGetVirtualSourceChannels),
                opCreate(Comparator.Req.compGetVirtualEventGeneration),
                opCreate(Comparator.Req.compGetVirtualTriggerOutput),
                opCreate(Comparator.Req.compGetVirtualAutoDisableMode),
                opCreate(Comparator.Req.compGetVirtualEnabled),
            };
            private Operation[] getResps = new Operation[]{
                opCreate(Comparator.Resp.compGetVirtualOrEnabled),
                opCreate(Comparator.Resp.compGetVirtualSourceChannels),
                opCreate(Comparator.Resp.compGetVirtualEventGeneration),
                opCreate(Comparator.Resp.compGetVirtualTriggerOutput),
                opCreate(Comparator.Resp.compGetVirtualAutoDisableMode),
                opCreate(Comparator.Resp.compGetVirtualEnabled),
            };
            
            public Channel(Client client, int slot, int n) throws IOException {
                get(client, slot, n);
            }
            public void get(Client client, int slot, int n) throws IOException {
                for (Operation o : getReqs)
                    o.setArg(0, n); // set channel index
                // One round trip fetches all six settings. The index i then walks the responses in
                // request order.
                client.opSendRecv(slot, getReqs, getResps);
                int i = 0;
                orEnabled = (boolean)(getResps[i++].getArg(1));
                // The source-channel response carries two masks: physical in argument 1 and
                // virtual in argument 2. i is advanced only on the second read so that both come
                // from the same response.
                int pmask = (int)(getResps[i].getArg(1));
                int vmask = (int)(getResps[i++].getArg(2));
                eventGen = PlatformCore.valueOf(VTEXComparatorEventGenerationEnum.values(),
                        ((Integer)(getResps[i++].getArg(1))).intValue());
                trigger = PlatformCore.valueOf(ComparatorConstants.VTEXComparatorChannelTriggerOutputEnum.values(),
                        ((Integer)(getResps[i++].getArg(1))).intValue());
                autoDisable = PlatformCore.valueOf(ComparatorConstants.VTEXComparatorAutoDisableEnum.values(),
                        ((Integer)(getResps[i++].getArg(1))).intValue());
                enabled = (boolean)(getResps[i++].getArg(1));

                // Expands the masks bit by bit, with bit ch giving the 1-based name ch+1, and
                // checks physical before virtual at each bit. With pmask 5 and vmask 2 the list
                // becomes CH1, VCH2, CH3. This is the inverse of the parsing in
                // setVirtualSourceChannels.
                sourceChannels.clear();
                for (int ch = 0; ch < 32; ch++) {
                    if ((pmask & (1 << ch)) != 0)
                        sourceChannels.add(String.format("CH%d", ch+1));
                    if ((vmask & (1 << ch)) != 0)
                        sourceChannels.add(String.format("VCH%d", ch+1));
                }
            }
        }
        
        /**
         * Same rebuild pattern as PhysicalChannels, with channels numbered from 1 and one round
         * trip per channel.
         */
        public List<Channel> channels = new ArrayList<>();
        public void get(Client client, int slot, int num) throws IOException {
            channels.clear();
            for (int i = 1; i <= num; i++) {
                channels.add(new Channel(client, slot, i));
            }
        }
    }

    // Set physical channel parameters
    public static void setPhysicalThreshold(Client client, int slot, int channel, double threshold) throws IOException {
        // Sends the channel and the threshold as a double. Nothing is checked on the client side.
        client.opSendRecv(slot, new Operation[] {
            opCreate(Comparator.Req.compSetPhysicalThreshold, channel, threshold)
        }, new Operation[] {
            opCreate(Comparator.Resp.compSetPhysicalThreshold)
        });
    }
    public static void setPhysicalRange(Client client, int slot, int channel, double range) throws IOException {
        // Because getCurrentCalFor rereads the range each time, a range set here changes which
        // calibration constants it returns.
        client.opSendRecv(slot, new Operation[] {
            opCreate(Comparator.Req.compSetPhysicalRange, channel, range)
        }, new Operation[] {
            opCreate(Comparator.Resp.compSetPhysicalRange)
        });
    }
    public static void setPhysicalDebounceTime(Client client, int slot, int channel, double debounce) throws IOException {
        // The debounce value is passed through as a double, the same type that PhysicalChannels
        // reads back.
        client.opSendRecv(slot, new Operation[] {
            opCreate(Comparator.Req.compSetPhysicalDebounceTime, channel, debounce)
        }, new Operation[] {
            opCreate(Comparator.Resp.compSetPhysicalDebounceTime)
        });
    }
    public static void setPhysicalPairedInput(Client client, int slot, int channel, boolean paired) throws IOException {
        // Pairing changes how getCurrentCalFor picks its channel: a paired channel is served by
        // the odd member of its pair.
        client.opSendRecv(slot, new Operation[] {
            opCreate(Comparator.Req.compSetPhysicalPairedInput, channel, paired)
        }, new Operation[] {
            opCreate(Comparator.Resp.compSetPhysicalPairedInput)
        });
    }
    public static void setPhysicalEventGeneration(Client client, int slot, int channel, VTEXComparatorEventGenerationEnum edge)
        throws IOException
    {
        // edge.intValue() is sent as the code. A null edge throws NullPointerException before any
        // request goes out.
        client.opSendRecv(slot, new Operation[] {
            opCreate(Comparator.Req.compSetPhysicalEventGeneration, channel, edge.intValue())
        }, new Operation[] {
            opCreate(Comparator.Resp.compSetPhysicalEventGeneration)
        });
    }

    public static void setPhysicalEnabled(Client client, int slot, int channel, boolean enabled) throws IOException {
        // Sends a single boolean for the channel's enable state. No state is cached locally.
        client.opSendRecv(slot, new Operation[] {
            opCreate(Comparator.Req.compSetPhysicalEnabled, channel, enabled)
        }, new Operation[] {
            opCreate(Comparator.Resp.compSetPhysicalEnabled)
        });
    }

    public static void setPhysicalTriggerOutput(Client client, int slot, int channel, ComparatorConstants.VTEXComparatorChannelTriggerOutputEnum trigger)
        throws IOException
    {
        // Sends the trigger's integer code, the same code that PhysicalChannels decodes with
        // PlatformCore.valueOf.
        client.opSendRecv(slot, new Operation[] {
            opCreate(Comparator.Req.compSetPhysicalTriggerOutput, channel, trigger.intValue())
        }, new Operation[] {
            opCreate(Comparator.Resp.compSetPhysicalTriggerOutput)
        });
    }

    public static void setPhysicalAutoDisable(Client client, int slot, int channel, ComparatorConstants.VTEXComparatorAutoDisableEnum mode)
        throws IOException
    {
        // Sends the auto-disable mode as its integer code.
        client.opSendRecv(slot, new Operation[] {
            opCreate(Comparator.Req.compSetPhysicalAutoDisableMode, channel, mode.intValue())
        }, new Operation[] {
            opCreate(Comparator.Resp.compSetPhysicalAutoDisableMode)
        });
    }

    // Set virtual channel parameters
    public static void setVirtualSourceChannels(Client client, int slot, int channel, String val) throws IOException {
        // Parses comma-separated names. A token starting with CH sets bit n-1 of the physical
        // mask, and one starting with VCH sets bit n-1 of the virtual mask. For example,
        // "CH1,CH3,VCH2" gives p = 5 and v = 2. VCH never matches the CH test. Tokens are not
        // trimmed, so " CH2" matches neither test and is skipped. A non-numeric suffix makes
        // Integer.valueOf throw NumberFormatException.
        int p = 0, v = 0;
        for (String ch : val.split(",")) {
            if (ch.startsWith("CH"))
                p |= 1 << (Integer.valueOf(ch.substring(2)) - 1);
            if (ch.startsWith("VCH"))
                v |= 1 << (Integer.valueOf(ch.substring(3)) - 1);
        }
        setVirtualSourceChannels(client, slot, channel, p, v);
    }
    /**
     * Sends the two masks directly as ints. This is the only path that reaches the request, so the
     * public overload always parses first.
     */
    private static void setVirtualSourceChannels(Client client, int slot, int channel, int p, int v) throws IOException {
        client.opSendRecv(slot, new Operation[] {
            opCreate(Comparator.Req.compSetVirtualSourceChannels, channel, p, v)
        }, new Operation[] {
            opCreate(Comparator.Resp.compSetVirtualSourceChannels)
        });
    }
    public static void setVirtualOrEnabled(Client client, int slot, int channel, boolean enabled) throws IOException {
        // The OR-enabled flag is sent as a boolean for the channel. VirtualChannels reads it back
        // as orEnabled.
        client.opSendRecv(slot, new Operation[] {
            opCreate(Comparator.Req.compSetVirtualOrEnabled, channel, enabled)
        }, new Operation[] {
            opCreate(Comparator.Resp.compSetVirtualOrEnabled)
        });
    }
    public static void setVirtualEventGeneration(Client client, int slot, int channel, VTEXComparatorEventGenerationEnum edge)
        throws IOException
    {
        // Sends the edge code the same way as setPhysicalEventGeneration, but to the
        // virtual-channel request.
        client.opSendRecv(slot, new Operation[] {
            opCreate(Comparator.Req.compSetVirtualEventGeneration, channel, edge.intValue())
        }, new Operation[] {
            opCreate(Comparator.Resp.compSetVirtualEventGeneration)
        });
    }
    public static void setVirtualEnabled(Client client, int slot, int channel, boolean enabled) throws IOException {
        // Sends the virtual channel's enable flag.
        client.opSendRecv(slot, new Operation[] {
            opCreate(Comparator.Req.compSetVirtualEnabled, channel, enabled)
        }, new Operation[] {
            opCreate(Comparator.Resp.compSetVirtualEnabled)
        });
    }
    public static void setVirtualTriggerOutput(Client client, int slot, int channel, ComparatorConstants.VTEXComparatorChannelTriggerOutputEnum trigger)
        throws IOException
    {
        // Sends the trigger's integer code for a virtual channel.
        client.opSendRecv(slot, new Operation[] {
            opCreate(Comparator.Req.compSetVirtualTriggerOutput, channel, trigger.intValue())
        }, new Operation[] {
            opCreate(Comparator.Resp.compSetVirtualTriggerOutput)
        });
    }
    public static void setVirtualAutoDisable(Client client, int slot, int channel, ComparatorConstants.VTEXComparatorAutoDisableEnum mode)
        throws IOException
    {
        // Sends the auto-disable mode's integer code for a virtual channel.
        client.opSendRecv(slot, new Operation[] {
            opCreate(Comparator.Req.compSetVirtualAutoDisableMode, channel, mode.intValue())
        }, new Operation[] {
            opCreate(Comparator.Resp.compSetVirtualAutoDisableMode)
        });
    }

    // Miscellaneous reporting
    // - data
    // - status (data/trigger/timestamp)
    // - events/data
    // - log size
    public static class Status {
        /**
         * Every field is filled by one get from four requests answered in a single round trip. The
         * values are stale until the next get.
         */
        public int p_raw;
        public int v_raw;
        public int p_event_channels;
        public int v_event_channels;
        public int p_event_data;
        public int v_event_data;
        public Timestamp event_time;
        public int event_log_count;
        
        /**
         * The response indices in get depend on this order: physical data, virtual data, last
         * event, then log count.
         */
        private Operation[] reqs = new Operation[]{
            opCreate(Comparator.Req.compGetPhysicalData),
            opCreate(Comparator.Req.compGetVirtualData),
            opCreate(Comparator.Req.compReadLastEvent),
            opCreate(Comparator.Req.compGetEventLogCount),
        };
        private Operation[] resps = new Operation[]{
            opCreate(Comparator.Resp.compGetPhysicalData),
            opCreate(Comparator.Resp.compGetVirtualData),
            opCreate(Comparator.Resp.compReadLastEvent),
            opCreate(Comparator.Resp.compGetEventLogCount),
        };
        
        public void get(Client client, int slot) throws IOException {
            client.opSendRecv(slot, reqs, resps);
            // The two raw values are taken as ints from argument 1 of the first two responses.
            p_raw = (int)(resps[0].getArg(1));
            v_raw = (int)(resps[1].getArg(1));
            // The last-event response supplies six values: physical channels, virtual channels,
            // physical data and virtual data as ints, then two doubles that form the Timestamp.
            p_event_channels = (int)(resps[2].getArg(1));
            v_event_channels = (int)(resps[2].getArg(2));
            p_event_data = (int)(resps[2].getArg(3));
            v_event_data = (int)(resps[2].getArg(4));
            event_time = new Timestamp((double)(resps[2].getArg(5)), (double)(resps[2].getArg(6)));
            // The event log count comes from the fourth response, in the same exchange as the
            // other readings.
            event_log_count = (int)(resps[3].getArg(1));
        }
    }

    public static class EventWaiter {
        /**
         * One request and one response object are reused for every wait. request overwrites the
         * arguments each time.
         */
        private Operation req = opCreate(Comparator.Req.compWaitForEvent);
        private Operation resp = opCreate(Comparator.Resp.compWaitForEvent);
        public int p_mask;
        public int v_mask;
        /**
         * The client and slot are remembered by request so that receive can read the matching
         * response. While they are null, receive returns false without any I/O.
         */
        Client client = null;
        Integer slot = null;
        public void request(Client client, int slot, int p_mask, int v_mask, int timeout_ms) throws IOException {
            // Raises the client timeout only when it is not already above the wait. With a 5000 ms
            // wait and a 3000 ms client timeout, the timeout becomes 15000. The raised value stays
            // on the client after this call.
            if (client.getTimeout() <= timeout_ms)
                client.setTimeout(timeout_ms+10000); // 10 seconds beyond the wait time
            // setArgs replaces all the arguments on the reused request: physical mask, virtual
            // mask and the wait in milliseconds.
            req.setArgs(p_mask, v_mask, timeout_ms);
            // The request is issued without reading a reply. The matching response is collected
            // later by receive.
            client.opSend(slot, req);
            client.send();
            // The client and slot are recorded only after sending. If opSend or send throws, the
            // previous pair is kept.
            this.client = client;
            this.slot = slot;
        }
        /**
         * Returns true with p_mask and v_mask filled when an event response arrives. It returns
         * false when no request was made or when the device reports a timeout.
         */
        public boolean receive() throws IOException {
            if (client == null || slot == null)
                return false;
            try {
                client.opRecv(slot, resp);
                p_mask = (int)(resp.getArg(1));
                v_mask = (int)(resp.getArg(2));
                return true;
            } catch (IOException ex) {
                // Only a RetvalException carrying the comparator's timed-out code becomes false.
                // Every other IOException, including other return codes, propagates to the caller.
                if (ex instanceof RetvalException
                    && ((RetvalException)ex).getRetval().equals(ComparatorErrors.FWCOMPARATOR_E_TIMED_OUT))
                {
                    return false; // timeout
                }
                throw ex; // real error
            }
        }
    }

    public static class EventLogReader {
        public int[] p_channels;
        public int[] v_channels;
        public int[] p_data;
        public int[] v_data;
        public Timestamp[] times;
        /**
         * The read request and the log-count request travel together, so the returned count
         * reflects the log after this read.
         */
        private Operation[] reqs = new Operation[] {
            opCreate(Comparator.Req.compRead),
            opCreate(Comparator.Req.compGetEventLogCount),
        };
        private Operation[] resps = new Operation[] {
            opCreate(Comparator.Resp.compRead),
            opCreate(Comparator.Resp.compGetEventLogCount),
        };
        /**
         * timeout is in seconds. The device gets timeout*1000 ms and the client waits timeout*1500
         * ms. For 2.0 s that is 2000 ms for the device and 3000 ms for the client, so the device
         * can answer before the client gives up.
         */
        public int get(Client client, int slot, int count, double timeout) throws IOException {
            reqs[0].setArgs(count, (int)(timeout*1000.0));
            client.setTimeout((int)(timeout*1500.0));
            try {
                // The finally block restores the client's default timeout even when the exchange
                // throws.
                client.opSendRecv(slot, reqs, resps);
            } finally {
                client.setDefaultTimeout();
            }
            
            // The four int arrays are stored exactly as received. Their lengths are not compared
            // with each other or with times.
            p_channels = (int[])(resps[0].getArg(1));
            v_channels = (int[])(resps[0].getArg(2));
            p_data = (int[])(resps[0].getArg(3));
            v_data = (int[])(resps[0].getArg(4));
            double[] secs = (double[])(resps[0].getArg(5));
            double[] fracs = (double[])(resps[0].getArg(6));
            // Sized to the shorter of the two double arrays, so mismatched lengths cannot index
            // out of bounds. Any extra entries are dropped.
            times = new Timestamp[Math.min(secs.length, fracs.length)];
            for (int i = 0; i < times.length; i++) {
                times[i] = new Timestamp(secs[i], fracs[i]);
            }
            // The return value is the event log count from the second response, not the number of
            // entries that were read.
            return (int)(resps[1].getArg(1));
        }
    }
    public static void eventLogClear(Client client, int slot) throws IOException {
        // A single request with no arguments. No response value is read.
        client.opSendRecv(slot, new Operation[] {
            opCreate(Comparator.Req.compEventLogClear)
        }, new Operation[] {
            opCreate(Comparator.Resp.compEventLogClear)
        });
    }

    // Global Settings
    public static class GlobalSettings {
        /**
         * Until get runs, the enum fields are null, triggerLatch is false and
         * backplaneConnectedChannel is -1.
         */
        public ComparatorConstants.VTEXComparatorBackplaneTriggerEnum backplaneTrigger = null;
        public ComparatorConstants.VTEXComparatorTriggerOutputLevelEnum backplaneTriggerLevel = null;
        public boolean triggerLatch = false;
        public int backplaneConnectedChannel = -1;
        public boolean backplaneConnectionEnabled = false;
        public ComparatorConstants.VTEXComparatorEventLogOverflowEnum logMode = null;
        
        /**
         * Six requests in a fixed order. get reads the responses with a running index, so the two
         * arrays must stay aligned.
         */
        private Operation[] reqs = new Operation[] {
            opCreate(Comparator.Req.compGetBackplaneTriggerOutput),
            opCreate(Comparator.Req.compGetBPTriggerOutputLevel),
            opCreate(Comparator.Req.compGetTriggerLatch),
            opCreate(Comparator.Req.compGetBackplaneConnectedChannel),
            opCreate(Comparator.Req.compGetBackplaneConnectionEnable),
            opCreate(Comparator.Req.compGetEventLogOverflowMode)
        };
        private Operation[] resps = new Operation[]{
            opCreate(Comparator.Resp.compGetBackplaneTriggerOutput),
            opCreate(Comparator.Resp.compGetBPTriggerOutputLevel),
            opCreate(Comparator.Resp.compGetTriggerLatch),
            opCreate(Comparator.Resp.compGetBackplaneConnectedChannel),
            opCreate(Comparator.Resp.compGetBackplaneConnectionEnable),
            opCreate(Comparator.Resp.compGetEventLogOverflowMode)
        };
        public void get(Client client, int slot) throws IOException {
            // One round trip fetches all six settings. The integer codes are then decoded with
            // PlatformCore.valueOf in the same order as the requests.
            client.opSendRecv(slot, reqs, resps);
            int i = 0;
            backplaneTrigger = PlatformCore.valueOf(VTEXComparatorBackplaneTriggerEnum.values(),
                    ((Integer)(resps[i++].getArg(1))).intValue());
            backplaneTriggerLevel = PlatformCore.valueOf(VTEXComparatorTriggerOutputLevelEnum.values(),
                    ((Integer)(resps[i++].getArg(1))).intValue());
            triggerLatch = (boolean)(resps[i++].getArg(1));
            // The connected channel is kept as the plain int the device reports.
            backplaneConnectedChannel = (int)(resps[i++].getArg(1));
            backplaneConnectionEnabled = (boolean)(resps[i++].getArg(1));
            logMode = PlatformCore.valueOf(VTEXComparatorEventLogOverflowEnum.values(),
                    ((Integer)(resps[i++].getArg(1))).intValue());
        }
    }
    public static void setBackplaneTrigger(Client client, int slot, VTEXComparatorBackplaneTriggerEnum trigger) throws IOException {
        // Sends the backplane trigger's integer code. The value can be read back through
        // GlobalSettings.
        client.opSendRecv(slot, new Operation[] {
            opCreate(Comparator.Req.compSetBackplaneTriggerOutput, trigger.intValue())
        }, new Operation[] {
            opCreate(Comparator.Resp.compSetBackplaneTriggerOutput)
        });
    }
    public static void setBackplaneTriggerLevel(Client client, int slot, VTEXComparatorTriggerOutputLevelEnum triggerLevel) throws IOException {
        // Sends the trigger output level code. GlobalSettings reads it back as
        // backplaneTriggerLevel.
        client.opSendRecv(slot, new Operation[] {
            opCreate(Comparator.Req.compSetBPTriggerOutputLevel, triggerLevel.intValue())
        }, new Operation[] {
            opCreate(Comparator.Resp.compSetBPTriggerOutputLevel)
        });
    }
    public static void setTriggerLatch(Client client, int slot, boolean latch) throws IOException {
        // Sends the latch flag as a boolean.
        client.opSendRecv(slot, new Operation[] {
            opCreate(Comparator.Req.compSetTriggerLatch, latch)
        }, new Operation[] {
            opCreate(Comparator.Resp.compSetTriggerLatch)
        });
    }
    public static void clearBpTrigger(Client client, int slot) throws IOException {
        // Takes no arguments. It is a separate request from clearFpTrigger.
        client.opSendRecv(slot, new Operation[] {
            opCreate(Comparator.Req.compBPTriggerOutClear)
        }, new Operation[] {
            opCreate(Comparator.Resp.compBPTriggerOutClear)
        });
    }
    public static void clearFpTrigger(Client client, int slot) throws IOException {
        // Takes no arguments, like clearBpTrigger, but issues the front-panel clear request.
        client.opSendRecv(slot, new Operation[] {
            opCreate(Comparator.Req.compFPTriggerOutClear)
        }, new Operation[] {
            opCreate(Comparator.Resp.compFPTriggerOutClear)
        });
    }
    public static void setBackplaneConnectedChannel(Client client, int slot, int channel) throws IOException {
        // Sends the channel number as an int. Whether the connection is active is set separately
        // by setBackplaneConnectionEnabled.
        client.opSendRecv(slot, new Operation[] {
            opCreate(Comparator.Req.compSetBackplaneConnectedChannel, channel)
        }, new Operation[] {
            opCreate(Comparator.Resp.compSetBackplaneConnectedChannel)
        });
    }
    public static void setBackplaneConnectionEnabled(Client client, int slot, boolean enabled) throws IOException {
        // Sends only the enable flag. The channel is chosen by setBackplaneConnectedChannel.
        client.opSendRecv(slot, new Operation[] {
            opCreate(Comparator.Req.compSetBackplaneConnectionEnable, enabled)
        }, new Operation[] {
            opCreate(Comparator.Resp.compSetBackplaneConnectionEnable)
        });
    }
    public static void setEventLogOverflowMode(Client client, int slot, VTEXComparatorEventLogOverflowEnum mode) throws IOException {
        // Sends the overflow mode's integer code. GlobalSettings reads it back as logMode.
        client.opSendRecv(slot, new Operation[] {
            opCreate(Comparator.Req.compSetEventLogOverflowMode, mode.intValue())
        }, new Operation[] {
            opCreate(Comparator.Resp.compSetEventLogOverflowMode)
        });
    }
    // Debug
    public static void setRawDac(Client client, int slot, int channel, int val) throws IOException {
        // Sends the raw value as given. It is not checked against Capabilities.dacBits.
        client.opSendRecv(slot, new Operation[] {
            opCreate(Comparator.Req.compSetDacRaw, channel, val)
        }, new Operation[] {
            opCreate(Comparator.Resp.compSetDacRaw)
        });
    }
    /**
     * Makes the same request as the first entry of Status, alone. It returns argument 1 as an int.
     */
    public static int getPhysicalData(Client client, int slot) throws IOException {
        Operation result = opCreate(Comparator.Resp.compGetPhysicalData);
        client.opSendRecv(slot, new Operation[] {
            opCreate(Comparator.Req.compGetPhysicalData)
        }, new Operation[] {
            result
        });
        return (int)(result.getArg(1));
    }
    public static void saveCalFile(Client client, int slot, int calSlot, int password) throws IOException {
        // calSlot and password are sent as ints. No response value is read.
        client.opSendRecv(slot, new Operation[] {
            opCreate(Comparator.Req.compSaveCalFile, calSlot, password)
        }, new Operation[] {
            opCreate(Comparator.Resp.compSaveCalFile)
        });
    }
    public static void loadCalFile(Client client, int slot, int calSlot) throws IOException {
        // Sends only the calibration slot number. No password is included in this request.
        client.opSendRecv(slot, new Operation[] {
            opCreate(Comparator.Req.compLoadCalFile, calSlot)
        }, new Operation[] {
            opCreate(Comparator.Resp.compLoadCalFile)
        });
    }
    public static void writeCalFile(Client client, int slot, int calSlot, int password, String file) throws IOException {
        // Sends the slot, the password and the file content as a String in one request.
        client.opSendRecv(slot, new Operation[] {
            opCreate(Comparator.Req.compWriteCalFile, calSlot, password, file)
        }, new Operation[] {
            opCreate(Comparator.Resp.compWriteCalFile)
        });
    }
    public static String readCalFile(Client client, int slot, int calSlot) throws IOException {
        // Returns argument 1 of the response as a String. Its content is passed through unchanged.
        Operation result = opCreate(Comparator.Resp.compReadCalFile);
        client.opSendRecv(slot, new Operation[] {
            opCreate(Comparator.Req.compReadCalFile, calSlot)
        }, new Operation[] {
            result
        });
        return (String)result.getArg(1);
    }
}
