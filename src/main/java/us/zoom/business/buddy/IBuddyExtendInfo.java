package us.zoom.business.buddy;

/** What a contact's extended info tells beyond its name. */
public interface IBuddyExtendInfo {
    /** True when a phone call to the contact can be placed. */
    boolean canMakePhoneCall();

    /** The contact's phone number at that index, normalized for a call; null when it has none. */
    @androidx.annotation.Nullable
    String getNormalizedPhoneNumber(int index);
}
