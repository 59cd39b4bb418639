package com.selvarel.datas;

/**
 * A channel kind (category): name is its key in the channel lists, trueName the text shown. Two
 * kinds are equal when their names are.
 */
public class Kind {
    private String name;
    private String trueName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Kind)) return false;
        String n = ((Kind) o).name;
        return name == null ? n == null : name.equals(n);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}
