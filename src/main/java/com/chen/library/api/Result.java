/*
 * Envelope that every API reply is parsed into; ApiUtils.flatResult reads it.
 */
package com.chen.library.api;

/**
 * Result:接口返回的统一结构,erroCode为0表示成功,message为服务端的说明
 */
public class Result<T> {

    public int erroCode;

    public String message;

    public T result;

    public Result() {
    }
}
