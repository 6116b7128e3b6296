package app.vip;

/** The VIP state changed, so ad rows come or go. */
public class VipChangeEvent {
}
