package com.cydero.util;

/**
 * Shape of the colour icons that CydeRoMainService draws.
 */
public enum IconShape {
    CIRCLE
}
