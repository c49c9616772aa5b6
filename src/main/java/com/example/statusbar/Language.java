package com.example.statusbar;

/**
 * One entry of the language list: its flag drawable, its name and its locale code.
 */
public class Language {
    private int flag;
    private String name;
    private String code;

    public Language(int flag, String name, String code) {
        this.flag = flag;
        this.name = name;
        this.code = code;
    }

    public int getFlag() {
        return flag;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
