/*
 * Thread subclass whose constructor and run method both have empty bodies.
 */
package com.meltevo.application.deployment;

public class BackgroundThread extends Thread {
	
    public  BackgroundThread(){

    }
    public void run(){

    }
}
