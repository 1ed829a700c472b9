/*
 * Callbacks: two deliver a PositionEntity, and one reports a location error.
 */
package com.cydelio.callback;

import com.cydelio.util.PositionEntity;

public interface LocationListener {
	 void onLocationGet(PositionEntity positionEntity);
	 void onRegecodeGet(PositionEntity positionEntity);
	 void onLocationGetError();
}
