package com.kwai.kanas.debug;

/** Stand-in for the Kanas analytics SDK: the debug logger config a QR link carries (class name as the SDK ships it). */
public class a_2 {
}
