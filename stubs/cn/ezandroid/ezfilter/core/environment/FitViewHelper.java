// Stand-in for EZFilter's FitViewHelper (not served): its ScaleType.
package cn.ezandroid.ezfilter.core.environment;

public class FitViewHelper {
    public enum ScaleType {
        FIT_CENTER
    }
}
