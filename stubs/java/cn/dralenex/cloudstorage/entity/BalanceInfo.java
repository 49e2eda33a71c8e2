package cn.dralenex.cloudstorage.entity;

/**
 * Stand-in for the maker's cloud-storage SDK: a user's point balance and usable coupons.
 */
public class BalanceInfo {
    private final int pointBalance;
    private final int couponsCount;

    public BalanceInfo(int pointBalance, int couponsCount) {
        this.pointBalance = pointBalance;
        this.couponsCount = couponsCount;
    }

    public int getPointBalance() {
        return pointBalance;
    }

    public int getCouponsCount() {
        return couponsCount;
    }
}
