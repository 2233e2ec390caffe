package app.common;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;

/**
 * Switches the camera torch on and off: the first camera that has a flash unit is used. Below
 * API 23 there is no torch mode and both calls do nothing.
 */
public class FlashlightController {

    public static FlashlightController instance;

    public static synchronized FlashlightController getInstance() {
        if (instance == null) {
            instance = new FlashlightController();
        }
        return instance;
    }

    public void turnOn(Context context) {
        setTorch(context, true);
    }

    public void turnOff(Context context) {
        setTorch(context, false);
    }

    /**
     * A missing camera service, no camera with a flash or a camera in use by another app leaves
     * the torch as it is.
     */
    public void setTorch(Context context, boolean on) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (cameraManager == null) {
            return;
        }
        try {
            String cameraId = findFlashCamera(cameraManager);
            if (cameraId != null) {
                cameraManager.setTorchMode(cameraId, on);
            }
        } catch (CameraAccessException | IllegalArgumentException e) {
            LedUtils.logDebug(context, "flashlight: " + e.getMessage());
        }
    }

    /**
     * Returns the id of the first camera with a flash unit, or null when there is none.
     */
    public String findFlashCamera(CameraManager cameraManager) throws CameraAccessException {
        for (String id : cameraManager.getCameraIdList()) {
            Boolean hasFlash = cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            if (Boolean.TRUE.equals(hasFlash)) {
                return id;
            }
        }
        return null;
    }
}
