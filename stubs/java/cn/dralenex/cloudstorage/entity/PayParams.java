package cn.dralenex.cloudstorage.entity;

/**
 * Stand-in for the maker's cloud-storage SDK (not available here): the parameters of a purchase
 * that the web page hands to the pay screen. No code here reads its members, so it declares none.
 */
public class PayParams {
}
