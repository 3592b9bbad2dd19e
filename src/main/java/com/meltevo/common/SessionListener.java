/*
 * Container session listener that keeps a static count and an id-to-session map of live sessions,
 * updating both on each create and destroy event.
 */
package com.meltevo.common;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class SessionListener implements HttpSessionListener {

	private static int count = 0;

	private static Map<String, HttpSession> map = new HashMap<String, HttpSession>();

	public void sessionCreated(HttpSessionEvent event) {

		HttpSession session = event.getSession();
		String sessionId = session.getId();
		map.put(sessionId, session);
		count++;
	}


	public void sessionDestroyed(HttpSessionEvent event) {
		
		count--;
		String sessionId = event.getSession().getId();
		map.remove(sessionId);
	}

	public static int getSessionCount() {
		return count;
	}
	
	/**
	 * Returns the live map itself, so callers see later changes and any edits they make change the
	 * registry.
	 */
	public static Map getSessionMaps(){
		return map;
	}
	



}
