/*
 * Singleton built lazily by the holder-class idiom: INS is created when Holder is first loaded, on
 * the first getInstance call. Its only job is creating KwaiTracer instances through the protected
 * constructor.
 */
package com.teltatra.sdk.allin.base.allinbase.log.tracer;

public class KwaiTracerFactory {
	
	private KwaiTracerFactory() {
		
	}
	
	public static KwaiTracerFactory getInstance() {
		return Holder.INS;
	}

	public KwaiTracer newTracer(KwaiTracerConfig traceConfig) {
		return new KwaiTracer(traceConfig);
	}
	
	private static class Holder {
		private static KwaiTracerFactory INS = new KwaiTracerFactory();
	}
}
