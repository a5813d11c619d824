/*
 * Serializable location whose latitude and longitude are text, plus an address.
 */
package entity;

import java.io.Serializable;

public class Position implements Serializable {
	public String latitude;
	public String longitude;
	public String address;
}
