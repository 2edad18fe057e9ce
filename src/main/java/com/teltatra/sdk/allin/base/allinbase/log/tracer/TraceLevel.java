/*
 * Single-bit level flags that combine into masks; ALL is 0x1F, with every level set.
 */
package com.teltatra.sdk.allin.base.allinbase.log.tracer;

public interface TraceLevel {
	int VERBOSE = 0x01;
	int DEBUG  = 0x02;
	int INFO   = 0x04;
	int WARN   = 0x08;
	int ERROR  = 0x10;
	int ALL    = VERBOSE | DEBUG | INFO | WARN | ERROR;
}
