/*
 * Each method locks the instance, so put and the draining calls may run on different threads;
 * get() throws on an empty queue, so the taker checks ready() first.
 */
package com.obrerio.nuribase.template;

import java.util.ArrayDeque;

/**
 * FIFO of long values, shared between the UI thread that puts and the GL thread that drains.
 */
public class QueueInt {
	private final ArrayDeque<Long> m_Queue = new ArrayDeque<Long>();

	public synchronized void put(long nValue) {
		m_Queue.addLast(nValue);
	}

	/** Takes the oldest value; ready() tells whether there is one. */
	public synchronized long get() {
		return m_Queue.removeFirst();
	}

	public synchronized boolean ready() {
		return m_Queue.isEmpty() == false;
	}

	public synchronized void clear() {
		m_Queue.clear();
	}
}
