package com.fennolor.sdk.core.param;

/**
 * One named value read from the channel config.
 */
public class Param {
    private String name;
    private String value;
    private boolean required;

    public Param(String name, String value, boolean required) {
        this.name = name;
        this.value = value;
        this.required = required;
    }
}
