package com.utils;

/**
 * One channel: id (1-based across all channels, 0 for the decoder rows), name, icon and stream
 * url, and its category. Two channels are equal when their names are.
 */
public class Chal {
    private int id;
    private String name;
    private String icon;
    private String url;
    private String category;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Chal)) return false;
        String n = ((Chal) o).name;
        return name == null ? n == null : name.equals(n);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}
