/*
 * Lazily makes one shared holder under a class-wide lock; each createBuilder call returns a new
 * IntentBuilder and keeps the latest one.
 */
package com.wellenia.mobility.sdk.plugin;

public class IntentBuilderHolder {
	private static IntentBuilderHolder instance;
	private IntentBuilder builder;

	private IntentBuilderHolder() {

	}

	public synchronized static IntentBuilderHolder getInstance() {
		
		if (instance == null) {
			instance = new IntentBuilderHolder();
		}

		return instance;
	}

	public IntentBuilder createBuilder() {
		builder = new IntentBuilder();
		return builder;
	}

}
