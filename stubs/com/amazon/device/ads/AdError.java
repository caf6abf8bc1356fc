// Stand-in for Amazon APS (not served here): only the members the ad glue calls; every bid request fails with no fill
package com.amazon.device.ads;

public class AdError {
    public enum ErrorCode {
        NO_FILL,
        NETWORK_ERROR
    }

    private final ErrorCode code;
    private final String message;

    public AdError(ErrorCode code, String message) {
        this.code = code;
        this.message = message;
    }

    public ErrorCode getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
