/*
 * Returns a fixed entry page URL and keeps no state.
 */
package com.valneza.sanguo.config;

public class SanguoConfig implements BaseConfig {
    @Override
    public String getUrl() {
        return "https://sanguo.game.example/index.html";
    }
}
