package com.meltevo.platform.apiregister.service;

/**
 * Token that allows a caller to switch a CCRemoteClient to debug calls
 * (CCRemoteClient.setType); a client refuses the switch unless the token is valid.
 */
public interface CCRemoteClientValid {

	boolean isValid();
}
