package com.melmeria.datas;

/**
 * Version of one Lucene model and the number of files its index folder holds.
 */
public class ConfItem {
    private String version;
    private int cFileNum;

    public ConfItem(String version, int cFileNum) {
        this.version = version;
        this.cFileNum = cFileNum;
    }

    public String getVersion() {
        return version;
    }

    public int getcFileNum() {
        return cFileNum;
    }

    public void setcFileNum(int cFileNum) {
        this.cFileNum = cFileNum;
    }
}
