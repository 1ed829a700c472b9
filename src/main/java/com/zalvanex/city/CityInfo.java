/*
 * City record with an id, a code and a name, filled either through setters or from a CityBean.
 * CityDatabaseHelper builds these from table rows and writes them back to the city and district
 * tables.
 */
package com.zalvanex.city;

import com.cydelio.model.CityBean;

public class CityInfo extends CityBase {
	private int		cityId		= -1;
	private String	cityCode;
	private String	cityName;

	public CityInfo() {
		super();
	}
	
	public CityInfo(CityBean bean) {
		super();
		if (bean != null) {
			try {
				// If city_id is null or not numeric, the exception is swallowed and cityId keeps
				// its default of -1.
				this.cityId = Integer.parseInt(bean.city_id);
			} catch (Exception e) {
			}
			this.cityCode = bean.city_code;
			this.cityName = bean.city_name;
		}
	}

	public String getCityCode() {
		return this.cityCode;
	}

	public void setCityId(int id) {
		this.cityId = id;
	}

	public void setCityCode(String code) {
		this.cityCode = code;
	}

	public int getCityId() {
		return this.cityId;
	}

	public void setCityName(String name) {
		this.cityName = name;
	}

	public String getCityName() {
		return cityName;
	}

}
