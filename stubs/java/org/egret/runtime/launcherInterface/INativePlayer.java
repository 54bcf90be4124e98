package org.egret.runtime.launcherInterface;

/**
 * Stand-in for org.egret.runtime.launcherInterface.INativePlayer of the Egret Native runtime (not
 * served): only the external-interface callback type the app registers.
 */
public interface INativePlayer {

    /** Receives the message the game sends to a named external interface. */
    interface INativeInterface {
        void callback(String message);
    }
}
