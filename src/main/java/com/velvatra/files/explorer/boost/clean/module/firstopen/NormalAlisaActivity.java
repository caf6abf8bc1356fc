/*
 * Another FirstStartActivity subclass that inherits the whole start-screen flow unchanged.
 */
package com.velvatra.files.explorer.boost.clean.module.firstopen;

public class NormalAlisaActivity extends FirstStartActivity {


}
