// Stand-in for the Vungle SDK's ViewUtility (not served here): only its Asset, an image held as base64 text.
package com.vungle.warren.utility;

public class ViewUtility {
    public static class Asset {
        public String base64src;
    }
}
