package vstc.vscam.bean.results;

/**
 * The older name of com.pay.library.bean.JsPayParams: the order a page asks to pay for.
 */
public class JsPayParams extends com.pay.library.bean.JsPayParams {
}
