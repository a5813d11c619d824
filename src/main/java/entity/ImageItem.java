/*
 * Serializable image record with an id, two paths and an unselected-by-default flag.
 */
package entity;

import java.io.Serializable;

public class ImageItem implements Serializable {
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
}
