/*
 * Lights the torch for as long as this view holds the camera. The constructor opens the camera,
 * sets torch mode and starts the preview. The surface callback later attaches the display. close()
 * switches the flash off, stops the preview and releases the camera. It then nulls mCamera, so a
 * repeated close() returns at once and a late surfaceCreated skips the camera.
 */
package com.xm.xy.flashlight;

import java.io.IOException;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.xm.xy.operate.CDebug;

/**
 * The torch: holds the camera with its flash in torch mode while the view exists. The preview
 * starts at once; its surface is attached when it is created, as Camera allows once before.
 */
public class ViewPreview extends SurfaceView implements SurfaceHolder.Callback
{
	private Camera mCamera = null;

	public ViewPreview(Context context) {
		super(context);
		getHolder().addCallback(this);
		// Camera.open() with no id opens the first back-facing camera.
		mCamera = Camera.open();
		setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		mCamera.startPreview();
	}

	private void setFlashMode(String mode) {
		Camera.Parameters parameters = mCamera.getParameters();
		parameters.setFlashMode(mode);
		mCamera.setParameters(parameters);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		try {
			if (mCamera != null) {
				mCamera.setPreviewDisplay(holder);
			}
		} catch (IOException e) {
			// A failed attach is only logged, and the torch stays on.
			CDebug.Print("ViewPreview setPreviewDisplay failed " + e);
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	//关闭闪光灯并释放摄像头
	public void close() {
		if (mCamera == null) {
			return;
		}
		// The flash is switched off while the camera is still held, before the preview stops and
		// the camera is released.
		setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		mCamera.stopPreview();
		mCamera.release();
		mCamera = null;
	}
}
