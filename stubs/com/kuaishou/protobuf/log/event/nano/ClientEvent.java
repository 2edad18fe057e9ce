package com.kuaishou.protobuf.log.event.nano;

/**
 * Stand-in for the Kanas log protocol's event messages (generated protobuf nano classes): the url
 * and element packages and the holders of the enum numbers the logger looks up by name (none are
 * looked up here, so the holders are empty).
 */
public final class ClientEvent {

    private ClientEvent() {
    }

    public static final class ShowEvent {
        public static final class Status {
        }

        public static final class ActionType {
        }
    }

    public static final class UrlPackage {
        public String identity;
        public String page;
        public String params;
        public int pageType;

        public static final class PageType {
        }
    }

    public static final class ElementPackage {
        public String action;
        public String params;
    }

    public static final class TaskEvent {
        public static final class Type {
        }

        public static final class Status {
        }

        public static final class OperationType {
        }

        public static final class OperationDirection {
        }
    }
}
