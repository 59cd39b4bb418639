// Stand-in for the TakePhoto library: one picked or captured image, as a file path.
package com.jph.takephoto.model;

public class TImage {
    private final String path;

    public TImage(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
