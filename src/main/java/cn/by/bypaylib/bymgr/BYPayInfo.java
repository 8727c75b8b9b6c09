/*
 * Plain holder of one payment's order, goods, price, player and extra fields. Each setter only
 * stores its argument, so a caller fills the object field by field before passing it to
 * SdkDirector.BYPay.
 */
package cn.by.bypaylib.bymgr;

/**
 * One payment's goods and player, as sent to the pay server.
 */
public class BYPayInfo {
    public String byextra;
    public String bygoodcpOrder;
    public String bygooddes;
    /**
     * Prices are kept as text; nothing here parses or checks them.
     */
    public String bygoodprices;
    public String byuserID;

    public void setByextra(String byextra) {
        this.byextra = byextra;
    }

    public void setBygoodcpOrder(String bygoodcpOrder) {
        this.bygoodcpOrder = bygoodcpOrder;
    }

    public void setBygooddes(String bygooddes) {
        this.bygooddes = bygooddes;
    }

    public void setBygoodprices(String bygoodprices) {
        this.bygoodprices = bygoodprices;
    }

    public void setByuserID(String byuserID) {
        this.byuserID = byuserID;
    }
}
