/*
 * Controls the device torch as a process-wide singleton. turnOn and turnOff cancel any running
 * blink pattern and switch the torch once. setMode switches it on, then toggles it on the
 * main-thread handler after each interval of the chosen pattern. Every switch goes through
 * setTorch, which finds the flash camera, records the new state in flashOn and tells the
 * registered callbacks. A refused switch reports onFlashError to them and throws.
 */
package com.velvatra.files.explorer.boost.clean.module.flashlight.control;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.Looper;

import com.velvatra.files.explorer.boost.clean.module.flashlight.pattern.PatternFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Switches the camera torch through CameraManager.setTorchMode; setMode runs a blink pattern of
 * PatternFactory (alternating on and off intervals, repeated).
 */
public class FlashlightManager {
    private static FlashlightManager instance;

    private final CameraManager cameraManager;
    private final List<Callback> callbacks = new ArrayList<>();
    /**
     * All pattern steps are posted here, so removeCallbacksAndMessages(null) is what stops a
     * running pattern.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String cameraId;
    private boolean flashOn;

    public interface Callback {
        void onFlashOn();

        void onFlashOff();

        void onFlashError();
    }

    private FlashlightManager(Context context) {
        cameraManager = (CameraManager) context.getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
    }

    /**
     * The camera with a flash unit, looked up on each use until one is found: the manager is made
     * early (with the tool notification), possibly before the camera service lists its cameras.
     */
    private String findCameraId() {
        if (cameraId == null) {
            try {
                for (String id : cameraManager.getCameraIdList()) {
                    Boolean hasFlash = cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                    if (Boolean.TRUE.equals(hasFlash)) {
                        cameraId = id;
                        break;
                    }
                }
            } catch (Exception e) {
                // A failure leaves cameraId null, so the next call looks again.
                cameraId = null;
            }
        }
        return cameraId;
    }

    public static synchronized FlashlightManager getInstance(Context context) {
        if (instance == null) {
            instance = new FlashlightManager(context);
        }
        return instance;
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public boolean isSupported() {
        return findCameraId() != null;
    }

    public boolean isFlashOn() {
        return flashOn;
    }

    public void turnOn() throws FlashlightException {
        // Cancels any blink pattern first; otherwise a pending step would flip the torch again.
        handler.removeCallbacksAndMessages(null);
        setTorch(true);
    }

    public void turnOff() {
        handler.removeCallbacksAndMessages(null);
        try {
            setTorch(false);
        } catch (FlashlightException e) {
            // A cause means setTorch already called onFlashError. Only the no-flash case, which
            // throws before notifying anyone, is reported here. turnOff never throws to its
            // caller.
            if (e.getCause() != null) {
                return;
            }
            for (Callback callback : new ArrayList<>(callbacks)) {
                callback.onFlashError();
            }
        }
    }

    /**
     * Runs pattern {@code patternId} of PatternFactory; the empty pattern does nothing.
     */
    public void setMode(int patternId) throws FlashlightException {
        final List<Integer> intervals = PatternFactory.getInstance().createPattern(patternId).create().getIntervals();
        handler.removeCallbacksAndMessages(null);
        // An empty pattern only stops a running pattern and leaves the torch as it is.
        if (intervals.isEmpty()) {
            return;
        }
        setTorch(true);
        handler.postDelayed(new Runnable() {
            private int step = 0;

            @Override
            public void run() {
                try {
                    // Each step flips the torch from the recorded state. A failed switch ends the
                    // pattern, since nothing is posted again.
                    setTorch(!flashOn);
                } catch (FlashlightException e) {
                    return;
                }
                // The index wraps so the pattern repeats. With intervals [200, 100] the torch is
                // on for 200 ms, off for 100 ms, on for 200 ms, and so on.
                step = (step + 1) % intervals.size();
                handler.postDelayed(this, intervals.get(step));
            }
        }, intervals.get(0));
    }

    public void release() {
        // Stops the pattern and drops all callbacks. The singleton stays, and the torch is not
        // switched off here.
        handler.removeCallbacksAndMessages(null);
        callbacks.clear();
    }

    private void setTorch(boolean on) throws FlashlightException {
        if (findCameraId() == null) {
            throw new FlashlightException("no flash unit", null);
        }
        try {
            cameraManager.setTorchMode(cameraId, on);
        } catch (CameraAccessException | IllegalArgumentException e) {
            // Copies of the list are iterated so that a callback may call addCallback without
            // breaking the loop.
            for (Callback callback : new ArrayList<>(callbacks)) {
                callback.onFlashError();
            }
            throw new FlashlightException("torch refused", e);
        }
        // flashOn changes only after the system accepted the switch, so a refused switch keeps the
        // old state.
        flashOn = on;
        for (Callback callback : new ArrayList<>(callbacks)) {
            if (on) {
                callback.onFlashOn();
            } else {
                callback.onFlashOff();
            }
        }
    }
}
