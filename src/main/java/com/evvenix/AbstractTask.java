/*
 * Defines a unit of work that subclasses carry out by implementing execute.
 */
package com.evvenix;

public abstract class AbstractTask {
    /**
     * 执行任务
     */
    public abstract void execute();
}
