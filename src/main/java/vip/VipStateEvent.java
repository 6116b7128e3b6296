package vip;

/** Posted when a purchase changed the VIP state. */
public class VipStateEvent {
}
