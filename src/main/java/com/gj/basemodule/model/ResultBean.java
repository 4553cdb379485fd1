package com.gj.basemodule.model;

/**
 * A Result that carries data.
 */
public class ResultBean<T> extends Result {
    public T data;
}
