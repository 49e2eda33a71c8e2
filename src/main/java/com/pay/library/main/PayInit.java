package com.pay.library.main;

/**
 * Declares no members; doPurchase only creates an instance.
 */
public class PayInit {

}
