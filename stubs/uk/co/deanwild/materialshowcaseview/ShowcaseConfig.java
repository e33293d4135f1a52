/*
 * Stand-in for the showcase library's ShowcaseConfig (the library is not served here): only the
 * delay between two hints of a MaterialShowcaseSequence.
 */
package uk.co.deanwild.materialshowcaseview;

public class ShowcaseConfig {

    private long delay = 0;

    public void setDelay(long delay) {
        this.delay = delay;
    }

    long getDelay() {
        return delay;
    }
}
