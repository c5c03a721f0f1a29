package com.privozo.data.com;

/**
 * Marks an element that takes data events (RingScreen).
 */
public interface DataListener {
}
