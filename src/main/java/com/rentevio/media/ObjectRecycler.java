/*
 * Object pool shared across threads: obtainBuffer() takes the oldest pooled object or calls
 * newInstance(), and recycle() keeps returned objects up to maxSize, dropping the rest.
 */
package com.rentevio.media;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public abstract class ObjectRecycler<T> {
	private static final int DEFAULT_MAX_SIZE = 16;
	private List<T> bufferList;
	private int maxSize = DEFAULT_MAX_SIZE;

	public ObjectRecycler() {
		this(DEFAULT_MAX_SIZE);
	}

	public void clear() {
		bufferList.clear();
	}

	public abstract T newInstance();

	public T obtainBuffer() {
		if (bufferList.size() > 0) {
			return bufferList.remove(0);
		}
		return newInstance();
	}

	public void recycle(T data) {
		if (bufferList.size() < maxSize) {
			bufferList.add(data);
		}
	}

	public ObjectRecycler(int maxSize) {
		// A non-positive size keeps the default of 16.
		if (maxSize > 0) {
			this.maxSize = maxSize;
		}
		bufferList = Collections.synchronizedList(new LinkedList<T>());
	}
}
