// Stand-in for AutoImageSlider's IndicatorAnimations (com.smarteist.autoimageslider), which is not
// served: the page indicator's animation choice.
package com.smarteist.autoimageslider;

public enum IndicatorAnimations {
    /**
     * Only WORM here; the library offers more.
     */
    WORM
}
