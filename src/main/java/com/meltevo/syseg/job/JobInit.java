/*
 * Declares the JobInit type, which has no fields or methods.
 */
package com.meltevo.syseg.job;

public class JobInit {

}
