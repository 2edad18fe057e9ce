package engine;

/**
 * Stand-in for a native game engine's loader: loads the engine library built from
 * stubs/native/allin_ue_bridge.c (the native side of AllinSDKUEBridge) and reads back the last
 * message the SDK sent to it.
 */
public class NativeEngine {

    public static void load() {
        System.load(System.getProperty("native.engine.lib"));
    }

    public static native String lastMessage();
}
