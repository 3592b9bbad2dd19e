package com.zentario.common.redisson;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Rate limit of the tenants' remote API calls: one token bucket per organization and API code,
 * kept in this server's memory. A bucket holds at most CAPACITY tokens and gains
 * REFILL_PER_SECOND tokens a second; each call takes one, and a call finding none is refused.
 */
public class RemoteBucketRateLimiter {

	private static final double CAPACITY = 20;
	private static final double REFILL_PER_SECOND = 10;

	private static final RemoteBucketRateLimiter INSTANCE = new RemoteBucketRateLimiter();

	private final Map<String, Bucket> buckets = new ConcurrentHashMap<String, Bucket>();

	public static RemoteBucketRateLimiter getInstance() {
		return INSTANCE;
	}

	public boolean tryAcquire(String orgId, String apiCode) {
		Bucket bucket = buckets.computeIfAbsent(orgId + "#" + apiCode, k -> new Bucket());
		return bucket.take();
	}

	private static class Bucket {
		private double tokens = CAPACITY;
		private long last = System.nanoTime();

		synchronized boolean take() {
			long now = System.nanoTime();
			tokens = Math.min(CAPACITY, tokens + (now - last) / 1e9 * REFILL_PER_SECOND);
			last = now;
			if (tokens >= 1) {
				tokens -= 1;
				return true;
			}
			return false;
		}
	}
}
