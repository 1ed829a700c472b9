/*
 * Abstract list fragment that adds nothing to SherlockListFragment.
 */
package com.zalvanex.zalvanex;

import com.actionbarsherlock.app.SherlockListFragment;

public abstract class CommonListFragment extends SherlockListFragment {
}
