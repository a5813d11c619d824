/*
 * Wraps one public list of SzInner records, null until assigned.
 */
package entity;

import java.util.List;

public class AttenModel {
	public List<SzInner> concern;
}
