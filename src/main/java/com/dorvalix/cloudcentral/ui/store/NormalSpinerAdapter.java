/*
 * Adapts a list of String items for the spinner, adding nothing to AbstractSpinerAdapter beyond
 * passing the context through to its constructor.
 */
package com.dorvalix.cloudcentral.ui.store;

import android.content.Context;

public class NormalSpinerAdapter extends AbstractSpinerAdapter<String> {

	public NormalSpinerAdapter(Context context) {
		super(context);
	}

}
