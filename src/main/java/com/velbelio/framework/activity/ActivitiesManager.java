/*
 * Process-wide singleton that keeps weak references to activities, so tracking them does not keep
 * them alive. Each add first prunes entries whose activity was collected or is finishing, and any
 * entry for the same activity, then appends.
 */
package com.velbelio.framework.activity;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 记录应用中打开的Activity（弱引用，已结束的会被移除）
 */
public class ActivitiesManager {

	private static ActivitiesManager instance;

	private final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

	private ActivitiesManager() {
	}

	/**
	 * Synchronized lazy creation, so concurrent first calls still create only one instance.
	 */
	public static synchronized ActivitiesManager getInstance() {
		if (instance == null) {
			instance = new ActivitiesManager();
		}
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		Iterator<WeakReference<Activity>> it = activities.iterator();
		while (it.hasNext()) {
			Activity a = it.next().get();
			// Dropping an existing entry for the same activity avoids duplicates; adding it again
			// moves it to the end.
			if (a == null || a.isFinishing() || a == activity) {
				it.remove();
			}
		}
		activities.add(new WeakReference<Activity>(activity));
	}
}
