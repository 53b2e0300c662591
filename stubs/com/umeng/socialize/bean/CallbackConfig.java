/*
 * Stand-in for the Umeng social SDK's listener registry (com.umeng.socialize.bean.CallbackConfig):
 * listeners registered here are told about every share the service posts.
 */
package com.umeng.socialize.bean;

import java.util.ArrayList;
import java.util.List;

public class CallbackConfig {

	/** Marker for every listener the service calls back. */
	public interface ICallbackListener {
	}

	private final List<ICallbackListener> mListeners = new ArrayList<ICallbackListener>();

	public synchronized void registerListener(ICallbackListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public synchronized void unregisterListener(ICallbackListener listener) {
		mListeners.remove(listener);
	}

	/** A copy of the registered listeners of the given type, so they may unregister while called. */
	public synchronized <T extends ICallbackListener> List<T> getListener(Class<T> type) {
		List<T> result = new ArrayList<T>();
		for (ICallbackListener listener : mListeners) {
			if (type.isInstance(listener)) {
				result.add(type.cast(listener));
			}
		}
		return result;
	}
}
