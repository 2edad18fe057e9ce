package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine's message entry: the engine would hand the message to the named
 * GameObject's method. Here each message is printed and kept, in order.
 */
public class UnityPlayer {

    /** Every message received: {gameObject, method, message}. */
    public static final List<String[]> messages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        synchronized (messages) {
            messages.add(new String[]{gameObject, method, message});
        }
        System.out.println("[unity] " + gameObject + "." + method + " <- " + message);
    }
}
