/*
 * Top-level wrapper holding a single list of SuiOut groups.
 */
package entity;

import java.util.List;

public class SuijiModel {
	/**
	 * 随记
	 */
	public List<SuiOut> lists; /* 随记 */
}
