/*
 * Bean holding a name and a code for one place entry; MyAdapter displays only the name.
 */
package entity;

/** 省市区列表项 */
public class TimemyListItem {

	private String name;// 名称
	private String pcode;// 代码

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPcode() {
		return pcode;
	}

	public void setPcode(String pcode) {
		this.pcode = pcode;
	}
}
