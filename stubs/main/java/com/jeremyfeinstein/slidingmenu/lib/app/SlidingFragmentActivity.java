/* Stand-in for the SlidingMenu library's SlidingFragmentActivity, ActionBarSherlock flavour
 * (com.jeremyfeinstein.slidingmenu.lib.app; no registry serves it). A SherlockFragmentActivity whose
 * screen sits in a SlidingMenu: setBehindContentView gives the menu, setContentView the content as
 * usual. After onCreate (onPostCreate) the window is put into the SlidingMenu: the whole window, action
 * bar included, when setSlidingActionBarEnabled(true) (the default), otherwise the content only.
 * findViewById also finds views of the menu, so fragments can be placed in it before that. */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends SherlockFragmentActivity {

	private SlidingMenu slidingMenu;
	private boolean slidingActionBarEnabled = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		ViewGroup parent = slidingActionBarEnabled
				? (ViewGroup) getWindow().getDecorView()
				: (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
		View above = parent.getChildAt(0);
		if (above != null) {
			parent.removeView(above);
			if (above.getBackground() == null) {
				// The moving part needs the window background, or the menu would show through it.
				TypedArray a = getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
				int background = a.getResourceId(0, 0);
				a.recycle();
				if (background != 0) {
					above.setBackgroundResource(background);
				}
			}
			slidingMenu.setContent(above);
		}
		parent.addView(slidingMenu, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public View findViewById(int id) {
		View v = super.findViewById(id);
		if (v == null && slidingMenu != null) {
			v = slidingMenu.findViewById(id);
		}
		return v;
	}

	public void setBehindContentView(int layoutResId) {
		setBehindContentView(getLayoutInflater().inflate(layoutResId, null));
	}

	public void setBehindContentView(View view) {
		slidingMenu.setMenu(view);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	/** Whether the action bar slides with the content; takes effect when the window is set up after onCreate. */
	public void setSlidingActionBarEnabled(boolean enabled) {
		slidingActionBarEnabled = enabled;
	}

	public void toggle() {
		slidingMenu.toggle();
	}
}
