/*
 * Lazily creates one shared OLTPMap on the first getInstance call; the private constructor blocks
 * any other instantiation.
 */
package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._OLTPMap;

public class OLTPMap extends _OLTPMap {

    private static OLTPMap instance;

    private OLTPMap() {

    }

    public static OLTPMap getInstance() {
        if (instance == null) {
            instance = new OLTPMap();
        }
        return instance;
    }
}
