package com.lorriria.nt.ability;

import com.lorriria.core.Emitter;

import java.util.ArrayList;

/**
 * Describes one plugin: the APIs it declares (checked against its adapter's apiList at boot) and
 * the emitter its adapter sends the plugin's events on.
 */
public class Plugin {
    /**
     * Each plugin has its own emitter, separate from Core.emitter.
     */
    public Emitter emitter = new Emitter();
    public ArrayList<String> apiList = new ArrayList<String>();
}
