/*
 * Turns torch mode on or off on an already opened camera, choosing between the two from the flash
 * mode it currently reports.
 */
package com.iflytek.detection.util;

import android.hardware.Camera;

public class FlashUtil {
	public void flashlight(Camera mCamera) {
		if (lightOn(mCamera)) { // 检测是否闪光灯已打开
			Close(mCamera); // 关闭闪光灯
		} else {
			Open(mCamera);// 开启闪光灯
		}
	}

	/**
	 * 关闭闪光灯
	 */
	public void Close(Camera mCamera) {
		if (mCamera != null) {
			Camera.Parameters parameters = mCamera.getParameters();
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			mCamera.setParameters(parameters);
		}
	}

	/**
	 * 打开闪光灯
	 */
	public void Open(Camera mCamera) {
		if (mCamera != null) {
			// The preview is started before torch mode is set.
			mCamera.startPreview();
			Camera.Parameters parameter = mCamera.getParameters();
			parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			mCamera.setParameters(parameter);
		}

	}

	/**
	 * 判断闪光灯是否已经开启
	 */
	public boolean lightOn(Camera mCamera) {
		// Any exception, such as a null camera or a null flash mode on a device without flash,
		// counts as off; flashlight then calls Open, which does nothing for a null camera.
		try {
			android.hardware.Camera.Parameters Parameters = mCamera.getParameters();
			if (Parameters.getFlashMode().equals(android.hardware.Camera.Parameters.FLASH_MODE_TORCH))
				return true;
		} catch (Exception e) {
			return false;
		}
		return false;
	}

}
