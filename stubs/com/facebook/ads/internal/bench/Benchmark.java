// Stand-in for Facebook Audience Network (not served here): only the builder types that com/facebook/ads/bc01bc..bc08bc name
package com.facebook.ads.internal.bench;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Benchmark {
    int failAtMillis() default 0;

    int warnAtMillis() default 0;
}
