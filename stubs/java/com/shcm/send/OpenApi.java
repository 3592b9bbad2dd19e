package com.shcm.send;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the SMS gateway SDK class com.shcm.send.OpenApi (not served by any registry).
 * Nothing leaves this machine: initialzeAccount chooses the account, sendOnce records the message
 * and answers from the stand-in's own state, getBalance answers the account's remaining credit.
 * Each account starts with INITIAL_CREDIT messages; every number sent to takes one.
 * Answers of sendOnce: the count of numbers sent (&gt; 0), 0 account not "staff@company",
 * -1 refused (credit used up), -2 no key, -4 bad parameters (no content, no number, more than
 * 1000 numbers).
 */
public class OpenApi {

	public static final int INITIAL_CREDIT = 1000;

	private static String account;
	private static String authKey;
	private static final Map<String, Integer> credit = new HashMap<String, Integer>();
	private static final List<Map<String, Object>> sent = new ArrayList<Map<String, Object>>();

	public static synchronized void initialzeAccount(String url, String account, String authKey, int cgid, int csid) {
		OpenApi.account = account;
		OpenApi.authKey = authKey;
	}

	public static synchronized double getBalance() {
		if (account == null || account.indexOf('@') < 0) {
			return -1;
		}
		Integer left = credit.get(account);
		return left == null ? INITIAL_CREDIT : left;
	}

	public static synchronized int sendOnce(String mobiles, String content, int cgid, int csid, String time) {
		if (account == null || account.indexOf('@') < 0) {
			return 0;
		}
		if (authKey == null || authKey.isEmpty()) {
			return -2;
		}
		if (content == null || content.isEmpty() || mobiles == null || mobiles.trim().isEmpty()) {
			return -4;
		}
		String[] numbers = mobiles.split(",");
		if (numbers.length > 1000) {
			return -4;
		}
		int left = (int) getBalance();
		if (left < numbers.length) {
			return -1;
		}
		credit.put(account, left - numbers.length);
		Map<String, Object> message = new HashMap<String, Object>();
		message.put("account", account);
		message.put("mobiles", mobiles);
		message.put("content", content);
		message.put("time", time);
		sent.add(message);
		return numbers.length;
	}

	/** The messages sent so far (account, mobiles, content, time), oldest first. */
	public static synchronized List<Map<String, Object>> sent() {
		return new ArrayList<Map<String, Object>>(sent);
	}
}
