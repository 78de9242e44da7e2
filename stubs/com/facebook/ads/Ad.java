// Stand-in for the Facebook Audience Network SDK: no ad network is reachable here.
package com.facebook.ads;

/**
 * Empty here; the SDK's Ad interface declares methods such as destroy.
 */
public interface Ad {
}
