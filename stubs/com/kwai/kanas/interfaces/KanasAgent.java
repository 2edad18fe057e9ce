package com.kwai.kanas.interfaces;

import com.kwai.kanas.location.Location;

import java.util.Map;

/** Stand-in for the Kanas analytics SDK: facts the host app supplies on demand. */
public interface KanasAgent {
    Location location();

    Map<String, String> abTestConfig();
}
