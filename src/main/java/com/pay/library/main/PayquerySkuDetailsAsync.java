package com.pay.library.main;

/**
 * Declares no fields or methods.
 */
public class PayquerySkuDetailsAsync {

}
