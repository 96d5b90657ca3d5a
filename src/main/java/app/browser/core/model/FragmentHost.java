package app.browser.core.model;

/** Event posted after the "download with Wi-Fi only" setting was switched. */
public class FragmentHost {
}
