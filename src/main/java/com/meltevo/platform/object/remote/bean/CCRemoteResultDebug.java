/*
 * Extends the remote operation result with a response header string and a debug counter, both
 * plain get/set properties, and prints them in toString.
 */
package com.meltevo.platform.object.remote.bean;

/**
 * 远程对象操作结果
 *
 */
public class CCRemoteResultDebug extends CCRemoteResult {
    private String responseHeader;
    private int debugCount;

    public String getResponseHeader() {
        return responseHeader;
    }

    public void setResponseHeader(String responseHeader) {
        this.responseHeader = responseHeader;
    }

    public int getDebugCount() {
        return debugCount;
    }

    public void setDebugCount(int debugCount) {
        this.debugCount = debugCount;
    }

    @Override
    public String toString() {
        // Only the two fields declared here are printed; nothing from the superclass appears in
        // the text.
        return "CCRemoteResultDebug{" +
                "responseHeader='" + responseHeader + '\'' +
                ", debugCount=" + debugCount +
                '}';
    }
}
