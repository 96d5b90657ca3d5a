/*
 * Decides once per process whether the Audience Network SDK may be used, and initializes it when
 * allowed. The answer is cached in the shared static initState, so later calls skip the SDK query
 * and the installed-package checks.
 */
package app.ads.init;

import android.content.Context;

import app.ads.util.AdHelper;

import com.facebook.ads.AudienceNetworkAds;

public class AudienceNetworkInitializer
{
    /**
     * Fully qualified class names, fixed when the class loads.
     */
    public static final String classNameOne = AdModuleOne.class.getName();

    public static final String classNameTwo = AdModuleTwo.class.getName();

    public static final String nativeTestId = AdModuleThree.class.getName();

    public static final String bannerClassName = AdModuleFour.class.getName();

    // 0 = not checked yet, 1 = available, -1 = unavailable
    public static int initState = 0;

    /**
     * Returns true only when initState ends at 1.
     */
    public static boolean initAudienceNetwork(Context context)
    {
        if (initState == 0)
        {
            // An SDK already initialized elsewhere counts as available without the package checks.
            if (AudienceNetworkAds.isInitialized(context))
            {
                initState = 1;
            }
            else
            {
                // Only initialize when a Facebook or Instagram app is installed on the device
                if (AdHelper.isPackageInstalled(context, "com.facebook.katana") ||
                    AdHelper.isPackageInstalled(context, "com.facebook.lite") ||
                    AdHelper.isPackageInstalled(context, "com.facebook.orca") ||
                    AdHelper.isPackageInstalled(context, "com.instagram.android"))
                {
                    initState = 1;

                    // The application context is passed rather than the caller's context, so the
                    // SDK is not given a short-lived context such as an Activity.
                    AudienceNetworkAds.initialize(context.getApplicationContext());
                }
                else
                {
                    // This state is never reset, so a later install does not change the answer.
                    initState = -1;
                }
            }
        }

        return initState == 1;
    }
}
