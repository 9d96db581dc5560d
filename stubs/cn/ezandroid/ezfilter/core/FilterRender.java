// Stand-in for EZFilter's FilterRender (cn.ezandroid.ezfilter.core.FilterRender, not served) as
// the app's copy of it has it: the base of the effects/ shader filters, with the fragment shader
// they set (b), the hooks they override (r after linking, f to upload uniforms, D per frame), the
// program handle m, the isActive location P, the animating flag Q, the time value R, the shared
// isActive value S and the two sliders a(float) and a(int). Nothing is compiled, linked or drawn
// here, so the hooks are never run and the shader source is only kept.
package cn.ezandroid.ezfilter.core;

public class FilterRender {
    public static int S;

    protected int m;
    protected int P;
    protected boolean Q = true;
    protected float R;

    private String fragmentShader;
    private int offset;

    protected void b(String fragmentShader) {
        this.fragmentShader = fragmentShader;
    }

    protected void r() {
    }

    protected void f() {
    }

    protected void D() {
    }

    /** The adjust slider, 0..1; each effect that uses it overrides this. */
    public void a(float value) {
    }

    /** The offset slider. */
    public void a(int offset) {
        this.offset = offset;
    }
}
