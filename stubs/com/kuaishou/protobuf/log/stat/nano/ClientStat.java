package com.kuaishou.protobuf.log.stat.nano;

/**
 * Stand-in for the Kanas log protocol's statistics messages (generated protobuf nano classes):
 * the launch event's fields and the holder of exception type numbers (no numbers are read here).
 */
public final class ClientStat {

    private ClientStat() {
    }

    public static final class LaunchEvent {
        public boolean cold;
        public int mode;
        public String detail;
        public int source;

        @Override
        public String toString() {
            return "LaunchEvent{cold=" + cold + ", mode=" + mode + ", detail=" + detail + ", source=" + source + "}";
        }
    }

    public static final class ExceptionEvent {
        public static final class Type {
        }
    }
}
