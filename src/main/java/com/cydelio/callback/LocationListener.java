package com.cydelio.callback;

import com.cydelio.util.PositionEntity;

/**
 * Location results; onLocationGetError reports a failed lookup.
 */
public interface LocationListener {
	 void onLocationGet(PositionEntity p);
	 void onRegecodeGet(PositionEntity p);
	 void onLocationGetError();
}
