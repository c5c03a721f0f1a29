package com.privozo.ui;

/**
 * Base of the battle's command handler: the global ids of CommandDispatcher run first.
 */
public abstract class BaseDeal extends CommandDispatcher {
}
