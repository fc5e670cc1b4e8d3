// Stand-in for an ads SDK hook called before a notification channel is made: does nothing here.
package com.bytedance.adsdk.gfp.pf;

public final class a_2 {

    public static void o() {
    }
}
