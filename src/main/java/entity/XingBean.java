/*
 * Wraps one SzSecond page in its public fruit field.
 */
package entity;

public class XingBean {
	public SzSecond fruit;
}
