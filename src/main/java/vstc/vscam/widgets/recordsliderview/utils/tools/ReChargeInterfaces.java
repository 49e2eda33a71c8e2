/*
 * Implements each of the three getters by returning null, so a page that calls them gets no value.
 */
package vstc.vscam.widgets.recordsliderview.utils.tools;

public class ReChargeInterfaces implements BaseReChargeInterfaces{
    @Override
    public String getUserid() {
        return null;
    }

    @Override
    public String getAuthkey() {
        return null;
    }

    @Override
    public String getLanguage() {
        return null;
    }
}
