// Stand-in for AppLovin MAX (not served here): only the members the ad glue calls; no ad is ever served
package com.applovin.mediation;

public interface MaxError {
    int getCode();

    String getMessage();
}
