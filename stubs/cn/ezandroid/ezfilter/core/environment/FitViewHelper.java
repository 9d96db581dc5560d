// Stand-in for EZFilter's FitViewHelper (not served): its ScaleType as a_2.
package cn.ezandroid.ezfilter.core.environment;

public class FitViewHelper {
    public enum a_2 {
        FIT_CENTER
    }
}
