package com.cydelio.iface;

import com.cydelio.util.PositionEntity;

/**
 * location get listener
 * 
 */
public interface OnLocationGetListener {
	/**
	 * Receives the obtained position; failures arrive through onLocationGetError instead.
	 */
	public void onLocationGet(PositionEntity positionEntity);

	/**
	 * get reverse geocode listener
	 * 
	 * @param positionEntity
	 */  
	public void onRegecodeGet(PositionEntity positionEntity);

	public void onLocationGetError();
	
}
