package com.meltevo.dbu.ccdomain.auto;

// Not an ORM data object.
public class _CCDMap {

}
