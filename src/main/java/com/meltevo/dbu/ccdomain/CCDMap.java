/*
 * Lazily creates one shared CCDMap on the first getInstance call; the private constructor blocks
 * any other instantiation.
 */
package com.meltevo.dbu.ccdomain;

import com.meltevo.dbu.ccdomain.auto._CCDMap;

public class CCDMap extends _CCDMap {

    private static CCDMap instance;

    private CCDMap() {

    }

    public static CCDMap getInstance() {
        if (instance == null) {
            instance = new CCDMap();
        }
        return instance;
    }
}
