package com.velvatra.files.explorer.boost.clean.module.flashlight.control;

/**
 * The torch could not be switched (no flash unit, or the camera service refused).
 */
public class FlashlightException extends Exception {
    public FlashlightException(String message, Throwable cause) {
        super(message, cause);
    }
}
