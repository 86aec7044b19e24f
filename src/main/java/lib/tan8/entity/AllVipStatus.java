/*
 * Holds each VIP tier's status string and badge image, and lists the images of the tiers whose
 * status StringUtil.toBoolean accepts.
 */
package lib.tan8.entity;

import java.util.ArrayList;
import java.util.List;

import lib.tan8.util.StringUtil;

public class AllVipStatus extends BaseEntity {

	public String guitar_vip_img;
	public String guitar_vip_status;
	public String paino_vip_img;
	public String paino_vip_status;
	public String svip_img;
	public String svip_status;
	public String ukulele_vip_img;
	public String ukulele_vip_status;

	// 收集已开通的VIP对应的图片地址
	public List<String> getVipImagesUrl(){
		// A new list each call; it is empty when no status passes.
		List<String> ps = new ArrayList<String>();
		// Fixed order: svip, piano, guitar, ukulele, so with only the piano and ukulele statuses
		// passing the result is [paino_vip_img, ukulele_vip_img].
		if (StringUtil.toBoolean(svip_status)) {
			ps.add(svip_img);
		}
		if (StringUtil.toBoolean(paino_vip_status)) {
			ps.add(paino_vip_img);
		}
		if (StringUtil.toBoolean(guitar_vip_status)) {
			ps.add(guitar_vip_img);
		}
		if (StringUtil.toBoolean(ukulele_vip_status)) {
			ps.add(ukulele_vip_img);
		}
		return ps;
	}
}
