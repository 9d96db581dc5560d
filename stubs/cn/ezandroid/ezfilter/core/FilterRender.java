// Stand-in for EZFilter's FilterRender (cn.ezandroid.ezfilter.core.FilterRender, not served) as
// the app's copy of it has it: the base of the effects/ shader filters, with the fragment shader
// they set (setFragmentShader), the hooks they override (initShaderHandles after linking,
// bindShaderValues to upload uniforms, onDraw per frame), the program handle mProgramHandle, and
// the app's own additions: the isActive location mIsActiveHandle, the animating flag mAnimating,
// the time value mTime, the shared isActive value sIsActive and the two sliders adjust(float) and
// setOffset(int). Nothing is compiled, linked or drawn here, so the hooks are never run and the
// shader source is only kept.
package cn.ezandroid.ezfilter.core;

public class FilterRender {
    public static int sIsActive;

    protected int mProgramHandle;
    protected int mIsActiveHandle;
    protected boolean mAnimating = true;
    protected float mTime;

    private String fragmentShader;
    private int offset;

    protected void setFragmentShader(String fragmentShader) {
        this.fragmentShader = fragmentShader;
    }

    protected void initShaderHandles() {
    }

    protected void bindShaderValues() {
    }

    protected void onDraw() {
    }

    /** The adjust slider, 0..1; each effect that uses it overrides this. */
    public void adjust(float value) {
    }

    /** The offset slider. */
    public void setOffset(int offset) {
        this.offset = offset;
    }
}
