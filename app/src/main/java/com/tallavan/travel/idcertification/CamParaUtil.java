/*
 * Static helpers for choosing camera settings: one picks a preview size by width from a camera's
 * supported list, and the other two check whether a focus mode or image format is in a supported
 * list.
 */
package com.tallavan.travel.idcertification;

import android.hardware.Camera;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CamParaUtil {
	
	/**
	 * 获取最适合当前屏幕分辨率的摄像头分辨率
	 * 
	 * @param sizes
	 * @param width
	 *            当前屏幕的宽
	 * @param previewSize
	 *            列表为空时返回的默认分辨率
	 * @return
	 */
	public static Camera.Size getSize(List<Camera.Size> sizes, int width,
			Camera.Size previewSize) {
		// An empty or null list falls back to the caller's default size.
		if ((sizes == null) || (sizes.isEmpty())) {
			return previewSize;
		}

		// Sorts the caller's list in place, ascending by width.
		Collections.sort(sizes, new Comparator<Camera.Size>() { //按宽度进行排序

					@Override
					public int compare(Camera.Size lhs, Camera.Size rhs) {
						if (lhs.width == rhs.width) {
							return 0;
						} else if (lhs.width > rhs.width) {
							return 1;
						} else {
							return -1;
						}
					}
				});

		// Returns the first size strictly wider than width, or the widest one. For example, with
		// widths 640, 1280 and 1920 and width 1280, i stops at 2 and 1920 is returned. With width
		// 2000, i reaches 3, is pulled back to 2 by the check below, and 1920 is still returned.
		int i = 0;
		for (Camera.Size s : sizes) {
			if ((s.width > width)) { //从底到高比较,如果大于当前屏幕宽度,则跳出循环
				break;
			}
			i++;//一直相加i的值,直到大于当前屏幕分辨率 或者已经要取出list的长度
		}
		
		if(i == sizes.size()){
			i = i-1;
		}

		return sizes.get(i);
	}

	public static boolean isSupportedFocusMode(List<String> focusList,
			String expectedFocus) {
		// Linear scan with equals; an empty list gives false.
		for (int i = 0; i < focusList.size(); i++) {
			if (expectedFocus.equals(focusList.get(i))) {
				return true;
			}
		}
		return false;
	}

	public static boolean isSupportedFormats(List<Integer> supportedFormats,
			int expectedFormat) {
		for (int i = 0; i < supportedFormats.size(); i++) {
			if (expectedFormat == supportedFormats.get(i)) {
				return true;
			}
		}
		return false;
	}

}
