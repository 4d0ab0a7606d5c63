// Stand-in for the Google Mobile Ads SDK's AdMob adapter: requests name it as the receiver of their extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
