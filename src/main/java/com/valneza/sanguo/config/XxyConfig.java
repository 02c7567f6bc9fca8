/*
 * Returns a fixed entry page URL and keeps no state.
 */
package com.valneza.sanguo.config;

public class XxyConfig implements BaseConfig {
    @Override
    public String getUrl() {
        return "https://xyx.game.example/index.html";
    }
}
