package com.calvotor.sgn.dev.plugin.pnote;

/**
 * Thrown when the device cannot get Google Play services, so push notifications cannot work.
 */
public class PnoteUnavailableException extends Exception {
	private static final long serialVersionUID = 1L;
}
