/*
 * Groups ImageItem entries by name; count is stored apart from imageList.
 */
package entity;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
