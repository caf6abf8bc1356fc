/*
 * Static checks on scan results. One tests whether a label marks adware, and another tests whether
 * a package name is in a fixed list of six names filled once when the class loads.
 */
package com.velvatra.files.explorer.boost.clean.module.antivirus.util;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 白名单工具类
 */
public class WhitelistChecker {
    /**
     * Filled only by the static block below; lookups compare whole names exactly, so a package
     * whose name merely begins with a listed name does not match.
     */
    private static final List<String> whitelistedPackages = new ArrayList<>();

    static {
        whitelistedPackages.add("com.velvatra.files.explorer.boost.clean");
        whitelistedPackages.add("fast.phone.clean");
        whitelistedPackages.add("call.free.international.phone.call");
        whitelistedPackages.add("best.flashlight");
        whitelistedPackages.add("abs.workout.caloriecounter.fitness.weightloss");
        whitelistedPackages.add("free.music.tube.player");
    }

    public static boolean isAdWare(String viriusLabel) {
        // A case-sensitive substring test, so "adware" in lower case gives false; a null label
        // gives false instead of throwing.
        if (viriusLabel != null && viriusLabel.contains("AdWare")) {
            return true;
        }
        return false;
    }

    public static boolean isWhitelisted(String viriusPackageName) {
        // The list holds no null entries, so a null package name gives false.
        return whitelistedPackages.contains(viriusPackageName);
    }

    public static boolean isAvailable() {
        // Returns a fixed true.
        return true;
    }
}
