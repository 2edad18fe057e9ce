package com.kwai.middleware.azeroth.network;

/** Stand-in for the Kwai analytics middleware (Azeroth): extra parameters of its API requests (none here). */
public class BaseApiParams {
}
