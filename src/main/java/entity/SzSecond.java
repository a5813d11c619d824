/*
 * Page of SzInner entries, with count and page kept as text; XingBean holds one.
 */
package entity;

import java.util.List;

public class SzSecond {
	public String count;
	public String page;
	public List<SzInner> info;
}
