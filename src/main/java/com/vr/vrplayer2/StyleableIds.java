/*
 * Holds four public static int arrays of attribute resource ids. The final modifier fixes only the
 * array references, so callers must treat the elements as read-only.
 */
package com.vr.vrplayer2;

/**
 * 
 * 样式属性资源 ID 数组
 *
 */
public final class StyleableIds {

	public static final int[] attrGroupOne = new int[] { 2130771982, 2130771983, 2130771984, 2130771985,
															2130771986, 2130771987, 2130771988, 2130771989,
																2130771990, 2130771991, 2130771992 };

	public static final int[] horizontalProgressBarAttrs = new int[] { 2130771993, 2130771994, 2130771995, 2130771996,
															2130771997, 2130771998, 2130771999, 2130772000 };

	public static final int[] roundProgressBarAttrs = new int[] { 2130772001 };

	public static final int[] attrGroupFour = new int[] { 2130771968, 2130771969, 2130771970, 2130771971,
															2130771972, 2130771973, 2130771974, 2130771975,
																2130771976, 2130771977, 2130771978, 2130771979,
																	2130771980, 2130771981 };
}
