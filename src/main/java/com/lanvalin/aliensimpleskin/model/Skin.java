/*
 * Immutable holder for one skin's name, install and view strings, set once by the constructor and
 * read through getters.
 */
package com.lanvalin.aliensimpleskin.model;

public class Skin {
    private final String name;
    private final String install;
    private final String view;

    public String getName() {
        return name;
    }

    public String getInstall() {
        return install;
    }

    public String getView() {
        return view;
    }

    /**
     * Arguments are stored as given with no null checks, so getters may return null.
     */
    public Skin(String name, String install, String view) {
        this.name = name;
        this.install = install;
        this.view = view;
    }
}
