/*
 * AccessibilityService makes both callbacks abstract, so they are overridden with empty bodies;
 * events and interrupts pass with no effect.
 */
package com.quanevex.system.messaging;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

/**
 * The accessibility service the user enables in the system settings (AccessibilitySwitchPreference
 * checks that it is); the app acts on none of its events.
 */
public class AccessibilityEventService extends AccessibilityService {

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }
}
