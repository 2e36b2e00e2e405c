// Stand-in for AutoImageSlider's SliderAnimations (com.smarteist.autoimageslider), which is not served:
// the page transition choice; SIMPLETRANSFORMATION is the plain sideways slide.
package com.smarteist.autoimageslider;

public enum SliderAnimations {
    /**
     * Only this one here; the library offers more.
     */
    SIMPLETRANSFORMATION
}
