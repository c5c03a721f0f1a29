/*
 * Declares only start and close, with no data passed through the interface.
 */
package com.privozo.util.com;

/**
 * A platform record service loaded by class name ("com.privozo.util.com.SendSMS_Gdx", absent in
 * this build): started when it loads and closed before the process exits.
 */
public interface RecordSet {
	void start();

	void close();
}
