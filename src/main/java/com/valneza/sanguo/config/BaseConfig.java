/*
 * Single-method abstraction returning a game entry page URL.
 */
package com.valneza.sanguo.config;

public interface BaseConfig {
    String getUrl();
}
