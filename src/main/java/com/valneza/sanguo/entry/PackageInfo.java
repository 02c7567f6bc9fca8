/*
 * Holds a package name, an int version and a URL behind getters only; no code in the class assigns
 * them.
 */
package com.valneza.sanguo.entry;

public class PackageInfo {
    private String pkg;
    private int ver;
    private String url;

    public String getPkg() {
        return pkg;
    }

    public int getVer() {
        return ver;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "PackageInfo{pkg='" + pkg + "', ver=" + ver + ", url='" + url + "'}";
    }
}
