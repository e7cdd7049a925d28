package com.evvenix.component.utils.collections;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listener list that download threads iterate while the UI adds and removes entries.
 */
public class HandlerList<T> extends CopyOnWriteArrayList<T> {
}
