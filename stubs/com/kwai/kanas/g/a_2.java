package com.kwai.kanas.g;

/** Stand-in for the Kanas analytics SDK: the debug logger switch (class and member names as the SDK ships them). */
public final class a_2 {
    private static final a_2 INSTANCE = new a_2();

    /** The debug logger config last applied, or null. */
    public com.kwai.kanas.debug.a_2 config;

    public static a_2 e() {
        return INSTANCE;
    }

    public void a(com.kwai.kanas.debug.a_2 config) {
        this.config = config;
        System.out.println("[kanas] debug logger config applied");
    }
}
