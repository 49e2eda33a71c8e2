package com.pay.library.query;

/**
 * One product's details as the store reports them.
 */
public class ProductInfo {
}
