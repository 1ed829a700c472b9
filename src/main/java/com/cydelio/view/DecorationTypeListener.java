/*
 * Copies the spinner position the user picks into the owning DecorationView, where getArguments
 * later turns it into a type code, and keeps the spinner visible either way.
 */
package com.cydelio.view;

import android.view.View;
import android.widget.AdapterView;

class DecorationTypeListener implements AdapterView.OnItemSelectedListener {

	final DecorationView decorationView;

	DecorationTypeListener(DecorationView decorationView) {
		this.decorationView = decorationView;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		decorationView.selectedType = position;
		parent.setVisibility(View.VISIBLE);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		parent.setVisibility(View.VISIBLE);
	}

}
