package com.bralerix.plugin.kika.model.app;

/**
 * The server's answer envelope.
 */
public class ResultData<T> {
    /**
     * The payload of type T, for example a ResourceList.
     */
    public T data;
}
