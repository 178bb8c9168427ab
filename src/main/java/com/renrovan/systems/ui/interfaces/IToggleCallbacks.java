package com.renrovan.systems.ui.interfaces;

/**
 * Told when an expandable payment view is expanded (true) or collapsed (false), so the host can
 * collapse the other ones.
 */
public interface IToggleCallbacks {

    void onToggled(boolean isExpanded);

}
