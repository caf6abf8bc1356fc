/*
 * Runs FirstStartActivity's start screen unchanged under a separate activity class.
 */
package com.velvatra.files.explorer.boost.clean.module.firstopen;

public class DefaultAlisaActivity extends FirstStartActivity {


}
