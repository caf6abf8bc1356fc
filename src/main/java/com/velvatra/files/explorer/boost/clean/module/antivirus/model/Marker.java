/*
 * Declares no fields or methods, so an instance carries only its type and identity.
 */
package com.velvatra.files.explorer.boost.clean.module.antivirus.model;

public class Marker {
}
