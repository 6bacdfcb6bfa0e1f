/*
 * Carries one message's default text and resource key, and loads the text for the current language
 * from this module's resources.
 */
package kd.tmc.ifm.mservice.resources;

import kd.bos.dataentity.resource.ResManager;

public class LangBridge {
    private final String text;
    private final String key;

    public LangBridge(String text, String key) {
        this.text = text;
        this.key = key;
    }

    public String loadKDString() {
        return ResManager.loadKDString(text, key, "tmc-ifm-mservice");
    }
}
