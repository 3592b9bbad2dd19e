/*
 * Creates emitter objects through a factory that bounds the timeout; send, complete and
 * completeWithError have empty bodies.
 */
package com.meltevo.platform.object.service;

import java.io.IOException;

public class CcSseEmitter {

    private CcSseEmitter(long timeout) {
        
    }

    public static CcSseEmitter create(long timeout){
        // timeouts outside (0, 24h] fall back to 24 hours
        if (timeout <= 0 || timeout > 24 * 60 * 60 * 1000 ){
            // For example, 0 or 90,000,000 ms becomes 86,400,000 ms, while 5,000 ms is kept.
            timeout = 24 * 60 * 60 * 1000 ;
        }

        CcSseEmitter emitter = new CcSseEmitter(timeout);
        return emitter;
    }

    public void send(Object object) throws IOException
	{

	}
	
	public synchronized void complete()
	{

	}
	
	public synchronized void completeWithError(Throwable ex)
	{

	}
}
