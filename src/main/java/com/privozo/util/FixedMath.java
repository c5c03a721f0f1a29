/*
 * Computes each value with double math and rounds it to an int scaled by ONE. Example: sin(30)
 * gives 8192, and cos(0) gives 16384.
 */
package com.privozo.util;

/**
 * Sine and cosine of whole degrees in fixed point: 1.0 is 1 << 14 (16384).
 */
public final class FixedMath {
	public static final int ONE = 1 << 14;

	public static int sin(int deg) {
		return (int) Math.round(Math.sin(Math.toRadians(deg)) * ONE);
	}

	public static int cos(int deg) {
		return (int) Math.round(Math.cos(Math.toRadians(deg)) * ONE);
	}
}
