// Stand-in for EZFilter's FitViewHelper (not served): its ScaleType as a_2.
package cn.ezandroid.ezfilter.core.environment;

public class b_2 {
    public enum a_2 {
        FIT_CENTER
    }
}
