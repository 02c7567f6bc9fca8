/*
 * Returns a fixed entry page URL and keeps no state.
 */
package com.valneza.sanguo.config;

public class YqqzyConfig implements BaseConfig {
    @Override
    public String getUrl() {
        return "https://yqqzy.game.example/index.html";
    }
}
