/*
 * Returns a fixed entry page URL and keeps no state.
 */
package com.valneza.sanguo.config;

public class ZzcqConfig implements BaseConfig {
    @Override
    public String getUrl() {
        return "https://zzcq.game.example/index.html";
    }
}
