/*
 * Returns a fixed entry page URL and keeps no state.
 */
package com.valneza.sanguo.config;

public class DsqjConfig implements BaseConfig {
    @Override
    public String getUrl() {
        return "https://dsqj.game.example/index.html";
    }
}
